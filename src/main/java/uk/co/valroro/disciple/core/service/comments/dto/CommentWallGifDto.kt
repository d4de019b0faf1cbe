/*
 * Wraps a GIF's webp image versions, which are required and non-null.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentWallGifDto(
    val webp: CommentImageVersionsDto
)
