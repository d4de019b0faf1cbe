/*
 * Card view that reads its background color and an optional alpha from XML during construction and
 * applies them with setCardBackgroundColor.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import app.ui.resources.StyleableIds
import ui.style.alphaColor
import ui.style.viewComponent
import ui.style.withStyledAttributes

public class DCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    /**
     * Does nothing when position 1 is unset. Alpha at position 0 defaults to 1f, which leaves the
     * color unchanged, while a value such as 0.5 goes through alphaColor. A non-numeric theme
     * value makes toInt throw.
     */
    public fun TypedArray.readBackground() {
        if (hasValue(1)) {
            val alpha = getFloat(0, 1f)
            val color = getString(1)!!
            // Literal colors and resource references start with "#" or "@"; anything else is a theme color index
            val colorValue =
                if (color.startsWith("#") || color.startsWith("@")) getColorStateList(1)!!.defaultColor
                else viewComponent.resolveColor(color.toInt())
            setCardBackgroundColor(if (alpha < 1f) alphaColor(alpha, colorValue) else colorValue)
        }
    }

    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DCardView) {
            it.readBackground()
        }
    }
}
