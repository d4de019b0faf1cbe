/*
 * Fetches the PubNub publish key from the startup service on an IO thread and maps it to a
 * PubnubKeyResponse. It caches the result so publishKey can return it without another request.
 * publishKey stays null until a subscription to getPubNubPublishKey has delivered a successful
 * response. Any stream error becomes a Failure holding a new BasicError, so the original exception
 * is not passed on.
 */
package pubnub

import app.pubnub.PubnubKeyResponse
import io.reactivex.schedulers.Schedulers
import pubnub3.PubNubKeyProvider as StartupService
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto
import core.kernel.Result
import core.kernel.getRight

class PubNubKeyRepository(private val startupService: StartupService) : PubNubKeyProvider {
    private var cachedKey: PubnubKeyResponse? = null

    private fun handleKeyResponse(it: Result<BasicError, PubnubKeyResponseDto>): Result<BasicError, PubnubKeyResponse> {
        // A null right value throws here, and onErrorReturn then turns that exception into a
        // Failure.
        val dto = it.getRight()!!
        val key = PubNubKeyMapper.map(dto)
        cachedKey = key
        return Result.Success(key)
    }

    private fun handleKeyError(exception: Throwable): Result<BasicError, PubnubKeyResponse> {
        return Result.Failure(BasicError())
    }

    override fun publishKey(): String? {
        return cachedKey?.pubnubPublishKey
    }

    override fun getPubNubPublishKey(): Observable<Result<BasicError, PubnubKeyResponse>> {
        return startupService.getPubNubPublishKey()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map({ handleKeyResponse(it) })
                .onErrorReturn { handleKeyError(it) }
    }
}
