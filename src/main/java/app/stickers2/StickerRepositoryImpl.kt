/*
 * Fetches sticker packs on the IO scheduler, maps a successful response into models through
 * StickerMapper and turns stream errors into Failure values.
 */
package app.stickers2

import app.stickers.StickerPackSource
import core.kernel.Result
import core.kernel.right
import core.kernel.toEitherBasicError
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

internal class StickerRepositoryImpl(
    private val stickersService: StickerPackSource
) : StickerRepository {

    override fun getStickerPacks(): Observable<Result<BasicError, List<StickerPack>>> =
        stickersService
            .getStickerPacks()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<StickerPack>>> { result ->
                val packs = result.right()
                // When right() yields null, the incoming result is passed on unchanged and only
                // re-typed by the cast, so its error side reaches the caller as it was.
                if (packs != null) Result.Success(StickerMapper.toStickerPacks(packs))
                else result as Result<BasicError, List<StickerPack>>
            }
            .onErrorReturn { it.toEitherBasicError() }

}
