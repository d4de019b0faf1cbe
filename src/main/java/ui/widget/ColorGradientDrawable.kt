/*
 * A GradientDrawable that also keeps the last colour given to setColor in a private field.
 */
package ui.widget

import android.graphics.drawable.GradientDrawable

class ColorGradientDrawable : GradientDrawable() {

    private var color: Int = 0

    override fun setColor(color: Int) {
        super.setColor(color)
        this.color = color
    }
}
