/*
 * Holds a deferred deep link's arguments and target uri, both nullable, and offers a lookup entry
 * point.
 */
package deeplinks

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * A deferred deep link: the link's arguments and target. Facebook's app-link library that looks
 * them up is not served, so no deferred link is ever found.
 */
class DeepLinkData(private val arguments: Bundle?, private val targetUri: Uri?) {

    fun bundle(): Bundle? = arguments

    fun uri(): Uri? = targetUri

    companion object {
        /** Calls back with the deferred link, or with null when there is none. */
        fun fetchDeferred(context: Context, callback: (DeepLinkData?) -> Unit) {
            // Runs synchronously: the callback receives null before fetchDeferred returns, on the
            // caller's thread.
            callback(null)
        }
    }
}
