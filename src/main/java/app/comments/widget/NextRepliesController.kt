/*
 * Callback that a NextRepliesVM calls, passing itself, for each accepted load-more request.
 */
package app.comments.widget

interface NextRepliesController {
    fun onLoadMoreReplies(item: NextRepliesVM)
}
