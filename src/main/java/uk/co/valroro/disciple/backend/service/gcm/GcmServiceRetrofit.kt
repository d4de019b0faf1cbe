package uk.co.valroro.disciple.backend.service.gcm

import app.auth.e0_2

import fg.m_2

import retrofit2.http.Body
import retrofit2.http.POST

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

internal interface GcmServiceRetrofit {

    /**
     * Registers this device's push token with the backend; the result carries no payload beyond
     * m_2<e0_2>.
     */
    @POST("/api/v1/device_tokens")
    fun registerForPush(@Body request: RegisterForPushDto): Observable<m_2<e0_2>>

    companion object Factory {

        fun create(retrofit: Retrofit): GcmServiceRetrofit {

            return retrofit.create(GcmServiceRetrofit::class.java)
        }
    }
}
