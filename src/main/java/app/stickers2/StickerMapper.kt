/*
 * Converts sticker DTOs from the service into sticker and sticker pack models, keeping the order
 * of packs and of stickers.
 */
package app.stickers2

import app.image2.ImageVersionMapper
import uk.co.valroro.disciple.core.repository.stickers.model.Sticker
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack
import uk.co.valroro.disciple.core.service.stickers.dto.StickerDto
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackDto
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

internal object StickerMapper {

    /**
     * Missing png or webp versions stay null, and present ones go through ImageVersionMapper.
     */
    fun toSticker(dto: StickerDto) = Sticker(
        id = dto.id,
        png = dto.png?.let(ImageVersionMapper::toImage),
        webp = dto.webp?.let(ImageVersionMapper::toImage)
    )

    /**
     * The thumbnail is mapped with toSticker, the same way as each sticker in the pack.
     */
    fun toStickerPack(dto: StickerPackDto) = StickerPack(
        id = dto.id,
        title = dto.title,
        description = dto.description,
        status = dto.status,
        thumbnail = toSticker(dto.thumbnail),
        productName = dto.productName,
        stickers = dto.stickers.map(::toSticker)
    )

    fun toStickerPacks(dto: StickerPackResponseDto) = dto.stickerPacks
        .map(StickerMapper::toStickerPack)

}
