package app.network.di

import com.google.gson.annotations.SerializedName

/**
 * The server's reply to a sign-in or a session refresh: the session's token.
 */
data class SessionResponse(
    @SerializedName("authentication_token")
    val data: AuthenticationTokenDto
)
