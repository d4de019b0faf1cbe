/*
 * Runs an endless alpha animation on one view; stop clears whatever animation the view is running.
 */
package animations

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/** Makes a view glow: its alpha pulses between full and faint until stopped. */
class GlowAnimation(private val view: View) {

    fun start() {
        val animation = AlphaAnimation(1.0f, 0.3f)
        // Each fade takes 800 ms and REVERSE plays it back, so one dim-and-brighten pulse lasts
        // 1600 ms.
        animation.duration = 800L
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }

    fun stop() {
        view.clearAnimation()
    }
}
