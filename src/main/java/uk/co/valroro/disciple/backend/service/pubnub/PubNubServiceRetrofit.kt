/*
 * Declares a Retrofit endpoint that fetches the PubNub publish key as an RxJava Observable; the
 * companion's create builds the implementation from a configured Retrofit instance.
 */
package uk.co.valroro.disciple.backend.service.pubnub

import retrofit2.http.GET
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

interface PubNubServiceRetrofit {
    @GET("/api/v2/pubnub_publish_key")
    fun getPubNubPublishKey(): Observable<PubnubKeyResponseDto?>

    companion object PubNubServiceRetrofitFactory {
        fun create(retrofit: Retrofit): PubNubServiceRetrofit {
            return retrofit.create(PubNubServiceRetrofit::class.java)
        }
    }
}
