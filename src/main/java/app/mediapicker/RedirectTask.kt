/*
 * A one-shot AsyncTask: run it once, and let a subclass override onPostExecute to use the resolved
 * URL.
 */
package app.mediapicker

import android.content.Context
import android.os.AsyncTask
import app.redirect.ProxyUrlBuilder
import java.net.URI

/**
 * Resolves the redirect of url (see ProxyUrlBuilder) off the main thread and hands the final URL
 * to onPostExecute on the main thread.
 */
@Suppress("DEPRECATION")
open class RedirectTask(context: Context, private val url: String) : AsyncTask<Void, Void, String?>() {

    private val urlBuilder = ProxyUrlBuilder(context)

    /**
     * A malformed url makes URI throw here, on the background thread.
     */
    override fun doInBackground(vararg params: Void?): String? = urlBuilder.resolveRedirect(URI(url)).toString()

    override fun onPostExecute(result: String?) {}
}
