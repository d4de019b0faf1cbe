/*
 * Declares a source of sticker packs, emitted as results holding an error or a response.
 */
package app.stickers

import core.kernel.Result
import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

interface StickerPackSource {
    fun getStickerPacks(): Observable<Result<BasicError, StickerPackResponseDto>>
}
