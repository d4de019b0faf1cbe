/*
 * Declares the Retrofit endpoint that refreshes a session: the secret id goes in the path, the
 * secret and refresh token go as query parameters, and the login response comes back as an RxJava
 * Single.
 */
package uk.co.valroro.disciple.backend.service.auth

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Retrofit
import uk.co.valroro.disciple.core.service.account.dto.LoginResponseDto

interface AuthServiceRetrofit {

    companion object {
        fun create(retrofit: Retrofit): AuthServiceRetrofit =
                retrofit.create(AuthServiceRetrofit::class.java)
    }

    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, and the
     * body argument is sent as the request body.
     */
    @POST("/api/v1/sessions/{secret_id}/refresh")
    fun refreshSession(@Path("secret_id") secretId: String,
                       @Query("secret") secret: String,
                       @Query("refresh_token") refreshToken: String,
                       @Body dummy: Any): Single<LoginResponseDto>
}
