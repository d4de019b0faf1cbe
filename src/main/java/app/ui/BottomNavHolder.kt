package app.ui

import android.view.View

/**
 * A screen that is no BaseActionBarFragment (whose subclasses override getBottomNavVisibility)
 * but sets the bottom navigation's visibility itself.
 */
interface BottomNavHolder : DefaultsHolder {
    /** The visibility of the bottom navigation while the screen shows. */
    val bottomNavVisibility: Int
        get() = View.VISIBLE
}
