/*
 * Fetches sticker packs through Retrofit and always emits a Result: a success for the response, or
 * a BasicError built from any thrown error.
 */
package app.stickers3

import core.kernel.Result
import core.kernel.toEitherBasicError
import app.stickers.StickerPackSource
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

class RetrofitStickersService(private val retrofit: StickersServiceRetrofit)
    : StickerPackSource {

    override fun getStickerPacks(): Observable<Result<BasicError, StickerPackResponseDto>> {
        return retrofit.getStickerPacks().
            map { wrapPacks(it) }.
            onErrorReturn { wrapError(it) }
    }

    private companion object {
        fun wrapPacks(it: StickerPackResponseDto): Result<BasicError, StickerPackResponseDto> {
            return Result.Success(it)
        }

        fun wrapError(it: Throwable): Result<BasicError, StickerPackResponseDto> {
            return it.toEitherBasicError()
        }
    }
}
