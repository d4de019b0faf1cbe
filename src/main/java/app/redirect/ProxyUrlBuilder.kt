/*
 * Resolves a single HTTP redirect for a URI. It opens a connection carrying the stored account's
 * secret headers, turns off automatic following, and returns the Location target on a 301 or 302
 * response. Any other status, or a malformed URL, I/O or URI syntax error, returns the original
 * URI. The login vault is injected through the application's Dagger component during construction.
 */
package app.redirect

import android.content.Context
import app.auth.vault.LoginDataVault
import app.ext.getDiscipleApplication
import app.logging.Logger2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import javax.inject.Inject

class ProxyUrlBuilder(val context: Context) {

    @Inject
    lateinit var loginDataVault: LoginDataVault

    init {
        // This must run before resolveRedirect, because loginDataVault is lateinit.
        context.getDiscipleApplication().daggerForApp.inject(this)
    }

    fun resolveRedirect(original: URI): URI {
        try {
            val httpUrlConnection = original.toURL().openConnection() as HttpURLConnection
            val account = loginDataVault.load()

            // When no account is stored, the request is sent without the secret headers.
            if (account != null) {
                httpUrlConnection.setRequestProperty("X-Secret-Id", account.secretId)
                httpUrlConnection.setRequestProperty("X-Secret", account.secret)
            }

            // This prevents auto-redirects
            httpUrlConnection.instanceFollowRedirects = false
            httpUrlConnection.connect()
            when (httpUrlConnection.responseCode) {
                // Only 301 and 302 are followed; every other code, including other 3xx codes,
                // falls through and returns the original URI.
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP -> {
                    // Removes a literal "Location: " prefix if the header value carries one.
                    val location: String = httpUrlConnection.getHeaderField("Location").replace("Location: ", "")
                    Logger2.warn("RedirectHeadRequest", location)
                    return URI(location)
                }
            }

            return original
        } catch (exception: MalformedURLException) {
            Logger2.info("RedirectHeadRequest", exception.message)
        } catch (exception: IOException) {
            Logger2.info("RedirectHeadRequest", exception.message)
        } catch (exception: URISyntaxException) {
            Logger2.info("RedirectHeadRequest", exception.message)
        }
        return original
    }
}
