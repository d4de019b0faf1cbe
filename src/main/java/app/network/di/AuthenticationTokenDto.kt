/*
 * Converts the auth token between its JSON form, named by the SerializedName annotations, and the
 * app's AuthenticationToken model. The fields are nullable so Gson can fill them.
 */
package app.network.di

import app.auth.vault.AuthenticationToken as AccountModel
import com.google.gson.annotations.SerializedName

/**
 * API model of auth token
 */
data class AuthenticationTokenDto(
    @SerializedName("secret_id")
    val secretId: String? = null,

    @SerializedName("refresh_token")
    val refreshToken: String? = null,

    @SerializedName("expires")
    val expires: String? = null,

    @SerializedName("secret")
    val secret: String? = null
) {

    /**
     * Throws IllegalArgumentException when secretId is null; secret, refresh token and expiry are
     * passed through as they are, null or not.
     */
    fun toAuthToken() =
            AccountModel(
                    secretId = requireNotNull(secretId, { "Should not be null according to API spec" }),
                    secret = secret,
                    refreshToken = refreshToken,
                    expires = expires)

    class AuthTokenDtoMapper {

        // Copies all four fields of the model back into the JSON form.
        fun fromAuthToken(authToken: AccountModel) =
                AuthenticationTokenDto(
                        secretId = authToken.secretId,
                        expires = authToken.expires,
                        secret = authToken.secret,
                        refreshToken = authToken.refreshToken)

    }
}
