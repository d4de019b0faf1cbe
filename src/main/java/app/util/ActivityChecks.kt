/*
 * Bundles device checks. An instance answers for the context it was built with, while the
 * companion's static functions take any context, including null. Every network check goes through
 * isConnected, which reads the ConnectivityManager's active network; canStreamVideo adds a metered
 * test. isLocationAllowed reads the two location permissions, and isAlive unwraps a context down
 * to its activity. Several functions are aliases that only forward to isConnected or isAlive.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

/**
 * Checks on the device's connection, the app's permissions and the state of an activity. A null
 * context fails every check.
 */
class ActivityChecks(private val context: Context) {

    /**
     * Forwards the stored context to the static isConnected.
     */
    fun isNetworkAvailable(): Boolean = isConnected(context)

    companion object {

        // Null for a null context or when the system returns no service. Callers turn that into
        // false by comparing the result with true.
        private fun connectivity(context: Context?): ConnectivityManager? =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        @JvmStatic
        fun isConnected(context: Context?): Boolean =
            @Suppress("DEPRECATION")
            connectivity(context)?.activeNetworkInfo?.isConnected == true

        // hasInternetConnection, hasNetworkConnection, checkNetworkConnection and
        // isNetworkAvailable all return isConnected unchanged; none of them tests whether a server
        // is actually reachable.
        @JvmStatic
        fun hasInternetConnection(context: Context?): Boolean = isConnected(context)

        @JvmStatic
        fun hasNetworkConnection(context: Context?): Boolean = isConnected(context)

        @JvmStatic
        fun checkNetworkConnection(context: Context?): Boolean = isConnected(context)

        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

        /**
         * Connected on a network that is not metered.
         */
        @JvmStatic
        fun canStreamVideo(context: Context?): Boolean =
            isConnected(context) && connectivity(context)?.isActiveNetworkMetered == false

        // Either a fine or a coarse grant is enough. A null context gives false without consulting
        // the package manager.
        @JvmStatic
        fun isLocationAllowed(context: Context?): Boolean = context != null &&
            (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)

        /**
         * False for an activity that is finishing or destroyed; a context that is no activity
         * counts as alive.
         */
        @JvmStatic
        fun isAlive(context: Context?): Boolean {
            // Walks down the ContextWrapper layers to the first activity, so a ContextThemeWrapper
            // around an activity still resolves to that activity.
            var current = context
            while (current is ContextWrapper && current !is Activity) {
                current = current.baseContext
            }
            // The walk ends at null, at an activity, or at a base context that is neither a
            // wrapper nor an activity. A wrapper whose base context is null also ends at null and
            // gives false.
            return when (current) {
                null -> false
                is Activity -> !current.isFinishing && !current.isDestroyed
                else -> true
            }
        }

        // isActivityValid, isUsable and isValid are aliases of isAlive and follow the same rules.
        @JvmStatic
        fun isActivityValid(context: Context?): Boolean = isAlive(context)

        @JvmStatic
        fun isUsable(context: Context?): Boolean = isAlive(context)

        @JvmStatic
        fun isValid(context: Context?): Boolean = isAlive(context)
    }
}
