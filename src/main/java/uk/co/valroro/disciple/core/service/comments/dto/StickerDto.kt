/*
 * Pairs a sticker id with PNG and WebP image versions; png is nullable but must still be passed,
 * while webp defaults to null.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class StickerDto(
    val id: String,
    val png: CommentImageVersionsDto?,
    val webp: CommentImageVersionsDto? = null
)
