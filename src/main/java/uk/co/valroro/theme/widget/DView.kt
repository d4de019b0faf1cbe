/*
 * Plain view that applies styled background attributes once, at construction. The numbers are
 * index positions in StyleableIds.DView. Color is applied first, then drawable, tint and alpha.
 * Later steps therefore work on whatever background the earlier steps set, so changing the order
 * changes the result.
 */
package uk.co.valroro.theme.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.withStyledAttributes

class DView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, StyleableIds.DView) {
            it.applyBackgroundColorDefault(this, 1)
            it.applyBackgroundDrawable(this, 3)
            it.applyBackgroundTintList(this, 2)
            it.applyBackgroundAlpha(this, 0)
        }
    }

}
