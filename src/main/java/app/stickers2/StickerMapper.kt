package app.stickers2

import app.image2.ImageVersionMapper
import uk.co.valroro.disciple.core.repository.stickers.model.Sticker
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack
import uk.co.valroro.disciple.core.service.stickers.dto.StickerDto
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackDto
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

internal object StickerMapper {

    fun toSticker(dto: StickerDto) = Sticker(
        id = dto.id,
        pngImage = dto.png?.let(ImageVersionMapper::toImage),
        webpImage = dto.webp?.let(ImageVersionMapper::toImage)
    )

    /**
     * expirationTime is filled from status and productId from productName.
     */
    fun toStickerPack(dto: StickerPackDto) = StickerPack(
        id = dto.id,
        title = dto.title,
        description = dto.description,
        expirationTime = dto.status,
        thumbnail = toSticker(dto.thumbnail),
        productId = dto.productName,
        list = dto.stickers.map(::toSticker)
    )

    /**
     * Keeps the order of the response's stickerPacks.
     */
    fun toStickerPacks(dto: StickerPackResponseDto) = dto.stickerPacks
        .map(StickerMapper::toStickerPack)

}
