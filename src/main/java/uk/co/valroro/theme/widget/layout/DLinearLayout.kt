/*
 * Open linear layout that applies a themed background color, tint list and drawable from XML
 * during construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColor
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.withStyledAttributes

public open class DLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    /**
     * applyBackgroundColor takes both positions 1 and 0; the tint list at 2 is applied before the
     * drawable at 3.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DLinearLayout) {
            it.applyBackgroundColor(this, 1, 0)
            it.applyBackgroundTintList(this, 2)
            it.applyBackgroundDrawable(this, 3)
        }
    }
}
