package uk.co.valroro.disciple.backend.service.auth

import j.c.e_2
import q.a0.a
import q.a0.o_2
import q.a0.s_2
import q.a0.t_2
import retrofit2.Retrofit
import uk.co.valroro.disciple.core.service.account.dto.LoginResponseDto

interface AuthServiceRetrofit {

    companion object {
        fun create(retrofit: Retrofit): AuthServiceRetrofit =
                retrofit.create(AuthServiceRetrofit::class.java)
    }

    /**
     * Posts to the session refresh endpoint, with the secret id in the path and the secret and
     * refresh token as query parameters; the body argument is passed through unchanged.
     */
    @o_2("/api/v1/sessions/{secret_id}/refresh")
    fun refreshSession(@s_2("secret_id") secretId: String,
                       @t_2("secret") secret: String,
                       @t_2("refresh_token") refreshToken: String,
                       @a dummy: Any): e_2<LoginResponseDto>
}
