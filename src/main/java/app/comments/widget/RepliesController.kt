/*
 * Callback that receives a LoadMoreViewModel when more replies are requested.
 */
package app.comments.widget

interface RepliesController {
    fun onLoadMore(item: LoadMoreViewModel)

}
