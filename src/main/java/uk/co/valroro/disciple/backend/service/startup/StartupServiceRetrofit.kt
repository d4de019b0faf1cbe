/*
 * Declares Retrofit endpoints for startup information and the PubNub publish key, each emitted as
 * an RxJava Observable and built through the companion's create.
 */
package uk.co.valroro.disciple.backend.service.startup

import retrofit2.http.GET
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

interface StartupServiceRetrofit {
    /**
     * Has the same path and return type as PubNubServiceRetrofit.getPubNubPublishKey, so either
     * interface can fetch the key.
     */
    @GET("/api/v2/pubnub_publish_key")
    fun getPubNubPublishKey(): Observable<PubnubKeyResponseDto?>

    @GET("/api/v1/startup")
    fun retrieveStartupInformation(): Observable<StartupResponseDto?>

    companion object StartupServiceRetrofitFactory {
        fun create(retrofit: Retrofit): StartupServiceRetrofit {
            return retrofit.create(StartupServiceRetrofit::class.java)
        }
    }
}
