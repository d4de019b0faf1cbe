/*
 * Lifecycle observer that switches a window into immersive mode on resume and back out on pause.
 * Immersive mode hides the status and navigation bars and lets content draw behind them. It only
 * acts after being added to a lifecycle. setImmersive can also be called directly, but the next
 * resume or pause overrides that choice.
 */
package uk.co.valroro.kernel.ext

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ImmersiveModeController(
    private val insetsController: WindowInsetsControllerCompat,
    private val window: Window
) : LifecycleEventObserver {

    fun setImmersive(immersive: Boolean) {
        // Immersive content is laid out under the system bars, so it is not inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, !immersive)
        insetsController.systemBarsBehavior = if (immersive) {
            // In immersive mode a swipe reveals the bars temporarily, without leaving immersive
            // mode.
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH
        }
        val types = WindowInsetsCompat.Type.systemBars()
        if (immersive) {
            insetsController.hide(types)
        } else {
            insetsController.show(types)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) setImmersive(true)
        if (event == Lifecycle.Event.ON_PAUSE) setImmersive(false)
    }

}
