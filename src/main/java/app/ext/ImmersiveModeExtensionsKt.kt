/*
 * Builds an ImmersiveModeController around the window and its insets controller, then registers it
 * as a lifecycle observer of the activity. Each call adds another observer.
 */
package app.ext

import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import uk.co.valroro.kernel.ext.ImmersiveModeController

fun FragmentActivity.attachImmersiveMode() {
    window.also {
        // peekDecorView does not create the decor view and returns null until it exists.
        val view = it.peekDecorView()
        val windowInsetsController =
            WindowInsetsControllerCompat(
                it,
                view
            )
        val immersiveModeController =
            ImmersiveModeController(
                insetsController = windowInsetsController,
                window = it
            )
        lifecycle.addObserver(immersiveModeController)
    }
}

@JvmName("attachImmersiveModeTo")
fun attachImmersiveMode(activity: FragmentActivity) = activity.attachImmersiveMode()
