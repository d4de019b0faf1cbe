/*
 * Pairs a sticker with the pack that contains it.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

data class StickerInPackDto(
    val stickerPack: StickerPackDto,
    val sticker: StickerDto
)
