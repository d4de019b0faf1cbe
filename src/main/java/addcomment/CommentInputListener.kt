/*
 * Callbacks through which CommentDetailViewModel passes sent-comment and reply requests on to the
 * comment input.
 */
package addcomment

interface CommentInputListener {
    fun onCommentSent(text: String?, commentId: Long, userId: Long, author: String)
    fun onReplySent(text: String?, commentId: String, commentText: CharSequence?, mentions: List<Long>)
}
