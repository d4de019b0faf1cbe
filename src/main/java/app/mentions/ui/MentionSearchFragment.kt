/*
 * A base list fragment that searches items of type T for a trigger-prefixed query and shows them
 * in a RecyclerView, with an empty message when nothing is found. Subclasses supply the adapter,
 * the empty text and the search Observable. onViewCreated runs the first search from the "query"
 * argument, and later search calls replace the list as results arrive.
 */
package app.mentions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import core.kernel.Result
import kotlinx.android.synthetic.main.fragment_atmention_newpost.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

abstract class MentionSearchFragment<T> : Fragment() {

    companion object {
        /**
         * Builds the arguments bundle; onViewCreated here reads only "query" back from it.
         */
        fun newArguments(query: String, postId: Long) = bundleOf(
            "query" to query,
            "post_id" to postId
        )
    }

    /**
     * This class never fills it from the "post_id" argument.
     */
    var postId: Long = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_atmention_newpost, container, false)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Disposed with the view so results cannot reach a destroyed layout. It is then recreated,
        // because a disposed composite would dispose later additions at once.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    protected lateinit var adapter: MentionAdapter<T>
    var disposables = CompositeDisposable()

    var query = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        adapter = createAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        emptyMessage?.text = getEmptyMessage()

        // A missing argument becomes "", which search then ignores.
        query = arguments?.getString("query") ?: ""
        search(query)
    }

    fun search(search: String) {

        // An empty query returns without searching and keeps the current list.
        if (search.isEmpty()) {
            return
        }

        // Skips the leading trigger character
        this.query = search.substring(1)

        // For example, "@jo" is searched as "jo". Each call adds a new subscription and does not
        // dispose earlier ones.
        val subscription = searchItems(this.query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { items ->
                items.fold({ }) {
                    adapter.replaceItems(it)
                    emptyMessage?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                    it
                }
            }

        disposables.add(subscription)
    }

    abstract fun createAdapter(): MentionAdapter<T>

    abstract fun getEmptyMessage(): String

    abstract fun searchItems(query: String): Observable<Result<BasicError, List<T>>>
}
