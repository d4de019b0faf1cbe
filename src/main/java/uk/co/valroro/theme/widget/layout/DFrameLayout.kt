/*
 * Frame layout that applies four background-related attributes from XML during construction
 * through shared helpers.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.withStyledAttributes

public class DFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    /**
     * Positions 1 and 3 give the color and drawable; the tint list at 2 and alpha at 0 are applied
     * after them, following call order, not position order.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DFrameLayout) {
            it.applyBackgroundColorDefault(this, 1)
            it.applyBackgroundDrawable(this, 3)
            it.applyBackgroundTintList(this, 2)
            it.applyBackgroundAlpha(this, 0)
        }
    }
}
