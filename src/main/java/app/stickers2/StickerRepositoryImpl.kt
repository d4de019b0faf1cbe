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
                Result.Success(StickerMapper.toStickerPacks(result.right()!!))
            }
            .onErrorReturn { it.toEitherBasicError() }

}
