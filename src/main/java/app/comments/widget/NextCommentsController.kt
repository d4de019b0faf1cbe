/*
 * Callback that a NextCommentsVM calls, passing itself, for each accepted load-more request.
 */
package app.comments.widget

interface NextCommentsController {
    fun onLoadMoreComments(item: NextCommentsVM)
}
