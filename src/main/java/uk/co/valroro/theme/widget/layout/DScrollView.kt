/*
 * A ScrollView that applies a default background colour and drawable from its XML attributes once,
 * at construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes

class DScrollView(context: Context, attrs: AttributeSet?)
    : ScrollView(context, attrs) {

    init { applyAttributes(attrs) }

    /**
     * Indices 0 and 1 are positions within StyleableIds.scrollView. The colour is applied before
     * the drawable.
     */
    fun applyAttributes(attr: AttributeSet?) {
        context.withStyledAttributes(attr, StyleableIds.scrollView) {
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundDrawable(this, 1)
        }
    }
}
