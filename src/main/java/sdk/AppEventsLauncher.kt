/*
 * Sets one process-wide SDK flag and holds no state, so calling it again changes nothing.
 */
package sdk

import android.content.Context
import com.facebook.FacebookSdk

/** Turns on Facebook's automatic app-event logging. */
object AppEventsLauncher {

    fun initialize(context: Context) {
        FacebookSdk.setAutoLogAppEventsEnabled(true)
    }
}
