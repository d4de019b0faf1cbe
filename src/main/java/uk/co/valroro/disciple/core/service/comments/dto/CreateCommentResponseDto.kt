/*
 * Wraps the single non-null comment that a create-comment response carries.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CreateCommentResponseDto(
        val comment: CommentDto
)
