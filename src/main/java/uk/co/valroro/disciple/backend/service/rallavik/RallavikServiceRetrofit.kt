/*
 * Declares a Retrofit POST for link previews that passes the target URL as a query parameter and
 * exposes the raw Response, so callers read the status and body themselves.
 */
package uk.co.valroro.disciple.backend.service.rallavik

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Retrofit
import io.reactivex.Observable

interface RallavikServiceRetrofit {
    @POST("/api/v2/external_links")
    fun getLinkPreview(@Body dummy: Any?, @Query("url") url: String?): Observable<Response<ResponseBody?>?>

    companion object RallavikServiceRetrofitFactory {
        fun create(retrofit: Retrofit): RallavikServiceRetrofit {
            return retrofit.create(RallavikServiceRetrofit::class.java)
        }
    }
}
