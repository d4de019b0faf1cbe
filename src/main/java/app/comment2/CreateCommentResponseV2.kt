/*
 * Groups a created comment with its owner comment id (-1 by default), an attachment flag and an
 * optional replies page.
 */
package app.comment2

import app.comments2.CommentV2
import comment.mapper.CommentsV2Response as CommentsPage

data class CreateCommentResponseV2(
    val comment: CommentV2,
    var ownerCommentId: Long? = -1L,
    var hasAttachment: Boolean? = false,
    var repliesV2Response: CommentsPage? = null
)
