/*
 * Declares a source of sticker packs delivered as a Result carrying either a BasicError or the
 * list.
 */
package app.stickers2

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

interface StickerRepository {
    fun getStickerPacks(): Observable<Result<BasicError, List<StickerPack>>>
}
