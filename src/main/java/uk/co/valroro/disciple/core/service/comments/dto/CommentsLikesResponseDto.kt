/*
 * Holds the likeable entries of a comment-likes response as one list.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentsLikesResponseDto(
        val likes: List<CommentLikeableDto>
)
