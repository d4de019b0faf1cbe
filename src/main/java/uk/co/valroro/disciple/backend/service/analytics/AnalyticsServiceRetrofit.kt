/*
 * Declares the analytics endpoints as a Retrofit interface. It offers two ways to report events:
 * posting a DTO to a URL chosen by the caller, or a query-string form sent to a fixed tracking
 * path.
 */
package uk.co.valroro.disciple.backend.service.analytics

import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

interface AnalyticsServiceRetrofit {

    @POST
    fun sendEvent(@Url url: String, @Body param: SendAnalyticsDataDto): Observable<ResponseBody>

    @POST("/api/v1/tracking/events")
    fun sendEventOld(
        @Query("event_type") eventType: String,
        @Query("resource_type") resourceType: String,
        @Query("resource_id") resourceId: String,
        @QueryMap(encoded = false) metadata: Map<String, String>,
        @Body dummy: Any?
    ): Observable<ResponseBody>

    companion object Factory {
        fun create(retrofit: Retrofit): AnalyticsServiceRetrofit = retrofit.create(AnalyticsServiceRetrofit::class.java)
    }
}
