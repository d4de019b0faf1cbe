/*
 * Turns the Retrofit call's stream into a stream of Results: each response becomes a Success, and
 * an error ends the stream with one Failure instead of an error signal.
 */
package gcmremote

import core.kernel.Result
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.GcmService
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

/**
 * Adapts the Retrofit push-token endpoint to GcmService; a failed call arrives as a Failure.
 */
internal class GcmRetrofitService(private val retrofit: GcmServiceRetrofit) : GcmService {

    /**
     * The cast widens Success to the full Result type so that onErrorReturn may emit a Failure. A
     * failure carries code -1, the throwable's message and the throwable itself.
     */
    override fun registerForPush(request: RegisterForPushDto): Observable<Result<BasicError, Response<ResponseBody?>?>?>? =
        retrofit.registerForPush(request)
            .map { Result.Success(it) as Result<BasicError, Response<ResponseBody?>?> }
            .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }
}
