/*
 * Names a likeable target by a required type and an optional id.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentLikeableDto(
        val likeableType: String,
        val likeableId: Long? = null
)
