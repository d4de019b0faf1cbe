/*
 * Forwards the platform's onReceive unchanged to an abstract method, so subclasses implement
 * onReceiveIntent and get the same context and intent.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A receiver for the player's media intents: each intent it receives goes to [onReceiveIntent]. */
abstract class BaseMediaReceiver : BroadcastReceiver() {

    abstract fun onReceiveIntent(context: Context, intent: Intent)

    override fun onReceive(context: Context, intent: Intent) = onReceiveIntent(context, intent)
}
