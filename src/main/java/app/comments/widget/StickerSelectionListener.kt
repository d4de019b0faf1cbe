/*
 * Callback receiving the chosen stickers together with a comment view model and a position.
 */
package app.comments.widget

import app.feed.posts.PostMedia

interface StickerSelectionListener {
    fun onStickersSelected(viewModel: CommentViewModel, stickers: List<PostMedia>, position: Int)
}
