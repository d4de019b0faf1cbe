package uk.co.valroro.disciple.backend.service.gcm

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.POST

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

internal interface GcmServiceRetrofit {

    /**
     * Registers this device's push token with the backend; the result carries no payload beyond
     * Response<ResponseBody>.
     */
    @POST("/api/v1/device_tokens")
    fun registerForPush(@Body request: RegisterForPushDto): Observable<Response<ResponseBody>>

    companion object Factory {

        fun create(retrofit: Retrofit): GcmServiceRetrofit {

            return retrofit.create(GcmServiceRetrofit::class.java)
        }
    }
}
