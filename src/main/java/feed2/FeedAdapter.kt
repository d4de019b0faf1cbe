/*
 * Holds the screen's rows as a list of FeedItem and diffs each new list against it by id. Each row
 * type gets its own widget, which is itself a ViewModelBinder. On bind the widget is tied to its
 * row's view model under the lifecycle owner found from its context, and on recycle it is
 * unsubscribed. Binding the last row asks the attached screen view model to load more, so
 * scrolling to the end drives paging.
 */
package feed2

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import addcomment.CommentDetailViewModel
import app.comments.widget.CommentWidget
import app.comments.widget.LoadMoreCommentsView
import app.comments.widget.NextCommentsView
import app.comments.widget.NextRepliesView
import app.identity.Identifiable
import app.scope.ViewModelBinder
import app.wall.WallWidget

/**
 * Shows a post's comments screen: the post, its comments and replies and the load-more rows. Each
 * row's view is bound to its item's view model for the lifetime of the screen's activity.
 */
class FeedAdapter : RecyclerView.Adapter<FeedAdapter.Holder>() {

    companion object {
        /**
         * View type codes from getItemViewType; onCreateViewHolder treats any other code as the
         * previous-comments row.
         */
        private const val HEADER = 1
        private const val COMMENT = 2
        private const val NEXT_REPLIES = 3
        private const val NEXT_COMMENTS = 4
        private const val PREVIOUS_COMMENTS = 5
    }

    /**
     * Every binder passed in must also be a View, or this cast fails.
     */
    class Holder(val binder: ViewModelBinder<*>) : RecyclerView.ViewHolder(binder as View)

    private var items: List<FeedItem> = emptyList()
    private var viewModel: CommentDetailViewModel? = null

    /**
     * The screen's view model: once the list shows its last row, it loads the comments if the
     * list holds no more than the post yet.
     */
    fun attachViewModel(viewModel: CommentDetailViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Replaces the rows; rows are matched by id, and a matched row is rebound when its view model
     * changed.
     */
    fun setComments(comments: List<FeedItem>, detectMoves: Boolean) {
        val old = items
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = comments.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    old[oldItemPosition].id == comments[newItemPosition].id
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    old[oldItemPosition].viewModel() === comments[newItemPosition].viewModel()
        }, detectMoves)
        // The list is replaced before the updates are dispatched, so the binds they trigger read
        // the new rows.
        items = comments
        result.dispatchUpdatesTo(this)
    }

    /** The position of the row with this id, or -1. */
    fun positionOf(id: String): Int = items.indexOfFirst { it.id == id }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is FeedItem.HeaderItem -> HEADER
        is FeedItem.CommentItem -> COMMENT
        is FeedItem.NextRepliesItem -> NEXT_REPLIES
        is FeedItem.NextCommentsItem -> NEXT_COMMENTS
        is FeedItem.PreviousCommentsItem -> PREVIOUS_COMMENTS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = with(parent.context) {
        Holder(when (viewType) {
            HEADER -> WallWidget(this)
            COMMENT -> CommentWidget(this)
            NEXT_REPLIES -> NextRepliesView(this)
            NEXT_COMMENTS -> NextCommentsView(this)
            else -> LoadMoreCommentsView(this)
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val owner = lifecycleOwnerOf(holder.itemView.context)
        (holder.binder as ViewModelBinder<Identifiable>).bind(owner, items[position].viewModel())
        // Runs each time the last row is bound, rebinds included; with no view model attached
        // nothing is loaded.
        if (position == items.size - 1) {
            viewModel?.loadMoreIfNeeded()
        }
    }

    /** The activity that shows the list, through any wrappers of its context. */
    private fun lifecycleOwnerOf(context: Context): LifecycleOwner {
        var current = context
        // Unwraps wrappers such as a themed context until a LifecycleOwner is found; a chain
        // without one ends in a failed cast.
        while (current !is LifecycleOwner && current is ContextWrapper) {
            current = current.baseContext
        }
        return current as LifecycleOwner
    }

    override fun onViewRecycled(holder: Holder) {
        super.onViewRecycled(holder)
        // Ends the binder's subscription, so a recycled widget stops following the old row's view
        // model before it is bound to another.
        holder.binder.unsubscribe()
    }
}
