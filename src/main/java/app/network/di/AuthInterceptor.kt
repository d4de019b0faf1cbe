/*
 * Signs each outgoing OkHttp request with the stored token and, on a 403, refreshes that token
 * once and retries. With no stored token the request goes through unsigned. If the refresh fails,
 * or the retry still gets 403, session state is cleared through the Interceptors instance and that
 * 403 response is still returned.
 */
package app.network.di

import app.auth.vault.AuthenticationToken as AccountModel
import app.auth.vault.Interceptors
import app.auth.vault.LoginDataVault
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Provides auth tokens for requests (refreshing if necessary).
 */
class AuthInterceptor(
        private val loginDataVault: LoginDataVault,
        private val tokenRefresher: TokenRefresher,
        private val sessionObserver: Interceptors
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = loginDataVault.load()
        return if (token == null) chain.proceed(chain.request())
        else proceedWithTokenRefresh(chain, token)
    }

    /**
     * If the first try gets 403, the refresh succeeds and the retry gets 200, the 200 is returned
     * and the new token is kept. If the refresh returns null, the first 403 is returned after
     * clearState.
     */
    private fun proceedWithTokenRefresh(chain: Interceptor.Chain, token: AccountModel): Response {
        var response = proceedWithToken(chain, token)

        if (response.code() == 403) {
            val refreshedToken = tokenRefresher.refreshToken(token)

            if (refreshedToken == null) {
                sessionObserver.clearState()
            } else {
                response.close() //release the first response before retrying

                // Saved before the retry, so later requests use the new token even if this retry
                // fails.
                loginDataVault.save(refreshedToken)

                response = proceedWithToken(chain, refreshedToken)

                if (response.code() == 403) {
                    sessionObserver.clearState()
                }
            }
        }
        return response
    }

    /**
     * Each attempt signs the request this interceptor received, not a copy that was signed before.
     */
    private fun proceedWithToken(chain: Interceptor.Chain, it: AccountModel) =
            it.signRequest(chain.request()).let { chain.proceed(it) }
}
