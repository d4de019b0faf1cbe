/*
 * Counting text view that applies a themed text color and background color from XML during
 * construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import counter.CountingTextView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyTextColor
import ui.style.withStyledAttributes

public class DCountAnimationTextView(context: Context, attrs: AttributeSet?) : CountingTextView(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    /**
     * Text color comes from position 1 and is applied before the background color at position 0.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DCountAnimationTextView) {
            it.applyTextColor(this, 1)
            it.applyBackgroundColorDefault(this, 0)
        }
    }
}
