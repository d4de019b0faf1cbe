/*
 * Wraps the colour in a single-state ColorStateList, so every state of the view gets the same
 * tint.
 */
package styles

import android.content.res.ColorStateList
import android.view.View
import androidx.core.view.ViewCompat

/** Tints the view's background with the colour. */
fun setBackgroundTint(view: View, color: Int) {
    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
}
