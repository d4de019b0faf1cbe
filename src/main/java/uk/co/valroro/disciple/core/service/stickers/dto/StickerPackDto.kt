/*
 * Groups a pack's text and status fields with its thumbnail sticker and the array of its stickers.
 */
package uk.co.valroro.disciple.core.service.stickers.dto

data class StickerPackDto(
    val id: Long,
    val title: String,
    val description: String,
    val status: String,
    val thumbnail: StickerDto,
    val productName: String?,
    val stickers: Array<StickerDto>
)
