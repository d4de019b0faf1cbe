/*
 * Searches for users to mention within a post. MentionSearchFragment calls searchItems with the
 * current query and shows the results through the FriendAdapter built by createAdapter. A row tap
 * reaches clickHandler with the friend and the query. The repository is injected in onCreate, so
 * it must be ready before any search runs.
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
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class FriendSearchFragment : MentionSearchFragment<Friend>() {

    @Inject lateinit var mentionsRepository: MentionsRepository

    // Does nothing until a handler is set
    var clickHandler: (Friend, String) -> Unit = { _, _ -> }

    override fun searchItems(query: String): Observable<Result<BasicError, List<Friend>>> {
        // Results are scoped to the post, and postId is passed as a string.
        return mentionsRepository.searchUsers(query, postId.toString())
    }

    /**
     * query is read when the row is tapped, not when the adapter is built, so the handler gets the
     * query that was current at the tap.
     */
    override fun createAdapter(): FriendAdapter = FriendAdapter { friend -> clickHandler(friend, query) }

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
        // The empty view text comes from a string resource and takes the place of whatever text
        // the layout already held.
        emptyView?.text = requireActivity().getText(R.string.no_users_found)
    }
}
