/*
 * A RelativeLayout that reads background colour, drawable, tint and alpha from its XML attributes
 * once, at construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTint
import ui.style.withStyledAttributes

class DRelativeLayout(context: Context, attrs: AttributeSet?)
    : RelativeLayout(context, attrs) {

    init { applyAttributes(attrs) }

    /**
     * The numbers are positions within StyleableIds.relativeLayout. The calls run colour,
     * drawable, tint, alpha, which is not the index order.
     */
    fun applyAttributes(attr: AttributeSet?) {
        context.withStyledAttributes(attr, StyleableIds.relativeLayout) {
            it.applyBackgroundColorDefault(this, 1)
            it.applyBackgroundDrawable(this, 3)
            it.applyBackgroundTint(this, 2)
            it.applyBackgroundAlpha(this, 0)
        }
    }
}
