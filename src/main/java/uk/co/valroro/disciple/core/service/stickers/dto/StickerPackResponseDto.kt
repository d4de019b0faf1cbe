/*
 * Wraps the list of sticker packs returned in one response.
 */
package uk.co.valroro.disciple.core.service.stickers.dto

data class StickerPackResponseDto(val stickerPacks: List<StickerPackDto>)
