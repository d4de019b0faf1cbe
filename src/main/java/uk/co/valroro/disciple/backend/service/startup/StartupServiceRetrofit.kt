package uk.co.valroro.disciple.backend.service.startup

import ig.f_2
import retrofit2.Retrofit
import uc.i_2
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

interface StartupServiceRetrofit {
    /**
     * Repeats the PubNub key call, so startup code can fetch it without a second service.
     */
    @f_2("/api/v2/pubnub_publish_key")
    fun getPubNubPublishKey(): i_2<PubnubKeyResponseDto?>

    @f_2("/api/v1/startup")
    fun retrieveStartupInformation(): i_2<StartupResponseDto?>

    companion object StartupServiceRetrofitFactory {
        fun create(retrofit: Retrofit): StartupServiceRetrofit {
            return retrofit.create(StartupServiceRetrofit::class.java)
        }
    }
}
