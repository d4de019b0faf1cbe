/*
 * Trades the current token's secret id, secret and refresh token for a new token through a
 * synchronous sessions API call, and returns null on any failure.
 */
package app.network.di

import android.util.Log
import app.auth.vault.AuthenticationToken as AccountModel
import uk.co.valroro.lib.network.SessionsApi

class TokenRefresher(private val sessionsApi: SessionsApi) {

    fun refreshToken(currentToken: AccountModel): AccountModel? {
        return try {
            // blockingGet waits on the calling thread. Errors are caught and logged, including a
            // reply with no secret_id, which makes toAuthToken throw.
            val response = sessionsApi.refreshSession(currentToken.secretId, currentToken.secret, currentToken.refreshToken, "")
                    .blockingGet()
            return response.data.toAuthToken()
        } catch (t: Throwable) {
            Log.d("Retrofit2TokenRefreshener", "Failed to refresh", t)
            null
        }
    }
}
