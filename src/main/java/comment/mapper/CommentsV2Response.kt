/*
 * Holds one page of mapped comments and the next value from the response meta.
 */
package comment.mapper

import app.comments2.CommentV2

data class CommentsV2Response(val comments: List<CommentV2>, val next: String?)
