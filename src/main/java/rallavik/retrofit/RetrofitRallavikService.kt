/*
 * Adapts the Retrofit link preview call to the RallavikService interface. Each response becomes a
 * Result.Success, and any error becomes a Result.Failure item, so the stream emits a value instead
 * of ending with an error.
 */
package rallavik.retrofit

import okhttp3.ResponseBody as EmptyResponse
import retrofit2.Response
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.rallavik.RallavikServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.rallavik.RallavikService

class RetrofitRallavikService(private val retrofit: RallavikServiceRetrofit) : RallavikService {

    override fun getLinkPreview(url: String): Observable<Result<BasicError, Response<EmptyResponse>>> =
        retrofit.getLinkPreview("", url).map { toSuccess(it as Response<EmptyResponse>) }.onErrorReturn { toError(it) }

    companion object {
        @JvmStatic
        fun toSuccess(it: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> =
            Result.Success(it)

        @JvmStatic
        fun toError(it: Throwable): Result<BasicError, Response<EmptyResponse>> = Result.Failure(with(it) {
            BasicError(-1, localizedMessage ?: "", this)
        })
    }
}
