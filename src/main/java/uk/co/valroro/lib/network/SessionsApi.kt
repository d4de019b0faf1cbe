/*
 * Retrofit declaration of one POST call that refreshes a session, returned as an RxJava Single.
 */
package uk.co.valroro.lib.network

import app.network.di.SessionResponse
import io.reactivex.Single as RxSingle
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SessionsApi {
    /**
     * The id fills the path. Retrofit leaves out null query values, and the body object goes
     * through the configured converter.
     */
    @POST("/api/v1/sessions/{secret_id}/refresh")
    fun refreshSession(
        @Path("secret_id") secretId: String,
        @Query("secret") secret: String?,
        @Query("refresh_token") refreshToken: String?,
        @Body dummy: Any
    ): RxSingle<SessionResponse>
}
