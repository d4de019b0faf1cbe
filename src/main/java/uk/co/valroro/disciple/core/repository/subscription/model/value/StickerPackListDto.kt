/*
 * Wraps an array of sticker packs as one transfer object.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

data class StickerPackListDto(
    val stickerPacks: Array<StickerPackDto>
)
