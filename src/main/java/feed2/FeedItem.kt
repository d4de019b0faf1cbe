/*
 * Wraps each row's view model in a sealed type, so the adapter can pick a widget with an
 * exhaustive when and diff rows by id. The id is read from the view model at construction.
 * viewModel() returns that same object, which the adapter compares by reference to decide whether
 * a row changed.
 */
package feed2

import app.comments.widget.CommentViewModel
import app.comments.widget.LoadMoreViewModel
import app.comments.widget.NextCommentsVM
import app.comments.widget.NextRepliesVM
import app.identity.Identifiable
import app.wall.WallPostVM

/**
 * The rows of a post's comments screen: the post on top, its comments and replies, and the
 * load-more rows between them. Each row's id is its view model's.
 */
sealed class FeedItem(override val id: String) : Identifiable {

    /**
     * Each subclass narrows the return type to its own view model.
     */
    abstract fun viewModel(): Identifiable

    class HeaderItem(val postWidget: WallPostVM) : FeedItem(postWidget.id) {
        override fun viewModel(): WallPostVM = postWidget
    }

    class CommentItem(val commentData: CommentViewModel) : FeedItem(commentData.id) {
        override fun viewModel(): CommentViewModel = commentData
    }

    class NextRepliesItem(val nextRepliesWidget: NextRepliesVM) : FeedItem(nextRepliesWidget.id) {
        override fun viewModel(): NextRepliesVM = nextRepliesWidget
    }

    class NextCommentsItem(val nextCommentsWidget: NextCommentsVM) : FeedItem(nextCommentsWidget.id) {
        override fun viewModel(): NextCommentsVM = nextCommentsWidget
    }

    class PreviousCommentsItem(val previousCommentsWidget: LoadMoreViewModel) : FeedItem(previousCommentsWidget.id) {
        override fun viewModel(): LoadMoreViewModel = previousCommentsWidget
    }
}
