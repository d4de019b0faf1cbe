/*
 * Wraps a single non-null CommentDto in a comment property.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentResponseDto (

        val comment: CommentDto
)
