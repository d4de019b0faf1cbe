package uk.co.valroro.disciple.backend.service.analytics

import app.auth.e0_2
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
    fun sendEvent(@Url url: String, @Body param: SendAnalyticsDataDto): Observable<e0_2>

    /**
     * Each metadata entry becomes its own query parameter and values are URL-encoded; null keys or
     * values make Retrofit throw.
     */
    @POST("/api/v1/tracking/events")
    fun sendEventOld(
        @Query("event_type") eventType: String,
        @Query("resource_type") resourceType: String,
        @Query("resource_id") resourceId: String,
        @QueryMap(encoded = false) metadata: Map<String, String>,
        @Body dummy: Any?
    ): Observable<e0_2>

    companion object Factory {
        fun create(retrofit: Retrofit): AnalyticsServiceRetrofit = retrofit.create(AnalyticsServiceRetrofit::class.java)
    }
}
