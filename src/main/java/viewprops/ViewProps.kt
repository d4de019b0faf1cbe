/*
 * The colour is an ARGB int, not a resource id.
 */
package viewprops

import android.view.View

/**
 * Fills the view's background with the colour.
 */
fun View.applyBackgroundColor(color: Int) {
    setBackgroundColor(color)
}
