/*
 * A SwipeRefreshLayout that reads only a default background colour from its XML attributes, at
 * construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.withStyledAttributes

class DSwipeRefreshLayout(context: Context, attrs: AttributeSet?)
    : SwipeRefreshLayout(context, attrs) {

    init { applyAttributes(attrs) }

    /**
     * Index 0 is the only entry of StyleableIds.swipeRefreshLayout that this layout reads.
     */
    fun applyAttributes(attr: AttributeSet?) {
        context.withStyledAttributes(attr, StyleableIds.swipeRefreshLayout) {
            it.applyBackgroundColorDefault(this, 0)
        }
    }
}
