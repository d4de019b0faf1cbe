/*
 * Turns raw orientation angles into a coarse portrait or landscape value and keeps the latest one
 * in a BehaviorSubject, so a new subscriber receives the current value first.
 */
package device

import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Reads the device's orientation from its sensors, for a screen fixed to one orientation: emits
 * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE each time the way it is held changes,
 * between start and stop.
 */
class SensorOrientationChecker(context: Context) {

    /**
     * Stays empty until the first usable reading, so subscribers see nothing before start and a
     * valid angle.
     */
    private val orientations = BehaviorSubject.create<Int>()

    private val listener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(degrees: Int) {
            // Skips readings where no angle is defined, as when the device lies flat.
            if (degrees == ORIENTATION_UNKNOWN) return
            // Bands around 90 and 270 degrees count as landscape: 100 gives landscape, while 30 or
            // 320 give portrait, and 135 to 224 (upside down) is portrait too.
            val orientation = if (degrees in 45..134 || degrees in 225..314) {
                Configuration.ORIENTATION_LANDSCAPE
            } else {
                Configuration.ORIENTATION_PORTRAIT
            }
            // Emits only on a change, so small tilts within a band send nothing.
            if (orientations.value != orientation) {
                orientations.onNext(orientation)
            }
        }
    }

    fun start() {
        listener.enable()
    }

    /**
     * Stopping leaves the subject's last value in place, so after a restart it emits again only
     * when the band differs.
     */
    fun stop() {
        listener.disable()
    }

    fun orientations(): Observable<Int> = orientations
}
