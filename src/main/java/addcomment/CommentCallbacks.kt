/*
 * Declares the callbacks a comment list needs from its screen. It also declares default methods
 * under other names that call those callbacks one to one with unchanged arguments. Overriding a
 * first-group method therefore changes the behaviour of both names.
 */
package addcomment

import app.comments.widget.CommentViewModel

/**
 * What a comment row asks of the screen that lists it: replies, edits, deletes, the commenting
 * bar and the post the comments belong to. The screen implements the first group; the comment
 * presenter calls the second, which forwards to the first.
 */
interface CommentCallbacks {

    /** Starts a reply to the comment by [userId]'s [author]. */
    fun onCommentSent(text: String?, commentId: Long, userId: Long, author: String)

    /** Starts editing the comment [commentId], whose text is [commentText]. */
    fun onCommentSentReply(text: String?, commentId: String, commentText: CharSequence?, mentions: List<Long>)

    /**
     * Receives the row's CommentViewModel exactly as removeComment was given it.
     */
    fun onDeleteComment(comment: CommentViewModel)

    /** Loads the replies of the comment. */
    fun onEditComment(comment: CommentViewModel)

    /**
     * The id returned here is also what currentPostId answers.
     */
    fun threadPostId(): Long

    /** True while the commenting bar can be shown. */
    fun isExtraStateLoading(): Boolean

    /** Points the commenting bar at the comment [altId] (null for the post itself). */
    fun onHighlightChanged(altId: String?, isHighlighted: Boolean)

    fun replyToComment(text: String?, commentId: Long, userId: Long, author: String) =
            onCommentSent(text, commentId, userId, author)

    /**
     * editComment reaches onCommentSentReply, not onCommentSent.
     */
    fun editComment(text: String?, commentId: String, commentText: CharSequence?, mentions: List<Long>) =
            onCommentSentReply(text, commentId, commentText, mentions)

    fun removeComment(comment: CommentViewModel) = onDeleteComment(comment)

    fun openComment(comment: CommentViewModel) = onEditComment(comment)

    fun currentPostId(): Long = threadPostId()

    fun areCommentsEnabled(): Boolean = isExtraStateLoading()

    /**
     * show arrives as isHighlighted, and a null commentId is passed on as null.
     */
    fun showCommentInput(commentId: String?, show: Boolean) = onHighlightChanged(commentId, show)
}
