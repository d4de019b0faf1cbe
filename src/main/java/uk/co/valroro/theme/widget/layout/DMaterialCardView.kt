/*
 * Stroke-capable card that applies background and stroke colors from XML during construction and
 * adds a switch to turn the stroke on or off.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import app.widget.StrokeableView
import app.ui.resources.StyleableIds
import ui.style.applyCardBackgroundColor
import ui.style.applyStrokeColor
import ui.style.withStyledAttributes

public open class DMaterialCardView(context: Context, attrs: AttributeSet?) : StrokeableView(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DMaterialCardView) {
            it.applyCardBackgroundColor(this, 0)
            it.applyStrokeColor(this, 2, 1)
        }
    }

    public fun setStrokeEnabled(state: Boolean) {
        if (state) strokeWidth = 3
        else strokeWidth = 0
    }

    /**
     * Reads true for any positive strokeWidth, so a width set elsewhere also counts as enabled.
     */
    var strokeEnabled: Boolean
        get() = strokeWidth > 0
        /**
         * Renamed on the JVM because the default setter name setStrokeEnabled(Boolean) would clash
         * with the function above.
         */
        @JvmName("applyStrokeEnabled")
        set(value) = setStrokeEnabled(value)
}
