/*
 * Declares one call that takes a URL and emits a Result typed by BasicError, wrapping a raw
 * Retrofit response whose body is okhttp's ResponseBody.
 */
package uk.co.valroro.disciple.core.service.rallavik

import okhttp3.ResponseBody as EmptyResponse
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import core.kernel.Result

interface RallavikService {

    fun getLinkPreview(url: String): Observable<Result<BasicError, Response<EmptyResponse>>>

}
