/*
 * Small Button extensions that set one background tint and one text colour.
 */
package buttons

import android.content.res.ColorStateList
import android.widget.Button
import androidx.annotation.ColorInt

/** Fills the button with a colour in every state. */
fun Button.setButtonBackground(@ColorInt color: Int) {
    // valueOf builds a tint list with a single colour, so pressed and disabled states show no tint
    // difference.
    backgroundTintList = ColorStateList.valueOf(color)
}

/** Colours the button's label in every state. */
fun Button.setButtonTextColor(@ColorInt color: Int) {
    setTextColor(color)
}
