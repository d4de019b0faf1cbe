/*
 * Tracks one outstanding request in a single shared slot so a later result can be matched to the
 * call that started it. Registering replaces any earlier call, a lookup returns it only once, and
 * both lock on the companion.
 */
package app.call

import android.content.Intent
import java.util.UUID

class AppCall @JvmOverloads constructor(
    val requestCode: Int,
    val callId: UUID = UUID.randomUUID()
) {
    var intent: Intent? = null

    companion object AppCallManager {
        private var pendingCall: AppCall? = null

        @JvmStatic
        @Synchronized
        fun findPendingCall(callId: UUID, requestCode: Int): AppCall? {
            val call = this.pendingCall
            // Both id and request code must match; on a mismatch the slot stays as it was.
            if (call != null && call.callId == callId && call.requestCode == requestCode) {
                this.pendingCall = null
                return call
            }

            return null
        }

        // Stores the given call as the pending one; returns whether a call was pending before.
        @Synchronized
        private fun clearIfPending(appCall: AppCall?): Boolean {
            val previous = this.pendingCall
            this.pendingCall = appCall
            return previous != null
        }
    }

    fun clearIfPending(): Boolean {
        return AppCallManager.clearIfPending(this)
    }
}
