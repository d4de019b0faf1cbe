/*
 * Watches a RecyclerView's scrolling while isLoading is false. On each scroll it either requests
 * the next page or reports the distance to the end, and then it reports the visible range.
 */
package app.scope

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @usage to use it just inherit from this class or provide an implementation of:
 * fun onApproachingEnd(itemsToEnd: Int)
 * fun loadNextPage()
 * fun onVisibleRangeChanged(firstVisible: Int, lastVisible: Int)
 */
open class PaginationScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    /**
     * These defaults throw, so a subclass must override all three: each scroll calls loadNextPage
     * or onApproachingEnd, then onVisibleRangeChanged when the view's layout manager is linear.
     */
    open fun onApproachingEnd(itemsToEnd: Int) {throw NullPointerException()}
    open fun loadNextPage() {throw NullPointerException()}
    open fun onVisibleRangeChanged(firstVisible: Int, lastVisible: Int) {throw NullPointerException()}

    var isLoading: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (isLoading) {
            return
        }
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        // This is one past the last visible index: childCount 5 and first visible 10 give 15, so
        // itemCount 15 loads the next page and itemCount 20 reports 5.
        val lastVisibleItem = visibleItemCount + layoutManager.findFirstVisibleItemPosition()
        if (lastVisibleItem >= totalItemCount) {
            loadNextPage()
        } else {
            onApproachingEnd(totalItemCount - lastVisibleItem)
        }

        (recyclerView.layoutManager as? LinearLayoutManager)?.also { layoutMan ->
            onVisibleRangeChanged(layoutMan.findFirstVisibleItemPosition(), layoutMan.findLastVisibleItemPosition())
        }
    }
}
