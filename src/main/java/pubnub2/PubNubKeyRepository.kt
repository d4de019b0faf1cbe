/*
 * Provides the PubNub publish key by wrapping the Retrofit result in a Success, and any error in a
 * Failure carrying code -1, the error's message or an empty string, and the Throwable.
 */
package pubnub2

import pubnub3.PubNubKeyProvider
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.pubnub.PubNubServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

class PubNubKeyRepository(private val retrofit: PubNubServiceRetrofit) : PubNubKeyProvider {

    /**
     * No scheduler is set here, so threading is left to the Retrofit call and the subscriber.
     */
    override fun getPubNubPublishKey(): Observable<Result<BasicError, PubnubKeyResponseDto>> {
        return retrofit.getPubNubPublishKey()
                .map { wrapSuccess(it) }
                .onErrorReturn { wrapError(it) }
    }

    private companion object {
        fun wrapSuccess(value: PubnubKeyResponseDto): Result<BasicError, PubnubKeyResponseDto> = Result.Success(value)

        fun wrapError(t: Throwable): Result<BasicError, PubnubKeyResponseDto> {
            return Result.Failure(BasicError(-1, t.localizedMessage ?: "", t))
        }
    }
}
