package app.stickers

import core.kernel.Result
import uc.i_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

interface StickerPackSource {
    /**
     * Provides the sticker packs response, or a BasicError if it cannot be obtained.
     */
    fun getStickerPacks(): i_2<Result<BasicError, StickerPackResponseDto>>
}
