/*
 * Guards a view's click listener with a one-second window measured in elapsed real time.
 */
package clicks

import android.os.SystemClock
import android.view.View

/** Runs action on a click, ignoring further clicks for a second after it, so a double tap acts once. */
fun View.onClickOnce(action: () -> Unit) {
    // Held per call in the listener's closure and starting at 0, so the first click runs; a later
    // setOnClickListener replaces the whole guard.
    var lastClickAt = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickAt >= 1000L) {
            lastClickAt = now
            action()
        }
    }
}
