package app.analytics

import app.logging.Logger2

/**
 * The app's Taplytics events. Taplytics' SDK is a stand-in that sends nothing, so each event is
 * written to the log only.
 */
open class EventRecorder {

    fun trackShare() {
        Logger2.debug(TAG, "share")
    }

    private companion object {
        const val TAG = "Taplytics"
    }
}
