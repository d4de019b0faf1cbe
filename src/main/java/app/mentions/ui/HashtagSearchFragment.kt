/*
 * Searches for hashtags to insert. MentionSearchFragment calls searchItems with the current query
 * and shows the results through the HashtagAdapter from createAdapter. A tap passes the hashtag
 * and the query at that moment to clickHandler. The repository is injected in onCreate, before any
 * search.
 */
package app.mentions.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ext.getDiscipleApplication
import core.kernel.Result
import javax.inject.Inject
import mentions.MentionsRepository
import io.reactivex.Observable
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem

class HashtagSearchFragment : MentionSearchFragment<HashtagSearchItem>() {

    @Inject lateinit var mentionsRepository: MentionsRepository

    // Does nothing until a handler is set
    var clickHandler: (HashtagSearchItem, String) -> Unit = { _, _ -> }

    override fun searchItems(query: String): Observable<Result<BasicError, List<HashtagSearchItem>>> {
        // Unlike the user search, hashtag lookup takes only the query and no post id.
        return mentionsRepository.searchHashtags(query)
    }

    /**
     * query is read when the row is tapped, so clickHandler receives the query current at the tap.
     */
    override fun createAdapter(): HashtagAdapter = HashtagAdapter { hashtag -> clickHandler(hashtag, query) }

    override fun getEmptyMessage(): String = "No users found"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection follows super.onCreate and must finish before searchItems uses
        // mentionsRepository.
        getDiscipleApplication().component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emptyView = view.findViewById<TextView>(R.id.empty_view)
        // The empty view shows the hashtag resource string and replaces whatever text the layout
        // already held.
        emptyView?.text = requireActivity().getString(R.string.no_hashtags_found)
    }
}
