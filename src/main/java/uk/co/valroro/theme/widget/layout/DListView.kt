/*
 * List view that applies a themed background color from position 0 and a background drawable from
 * position 1 during construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes

public class DListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    /**
     * Can be called again with a new attribute set.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DListView) {
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundDrawable(this, 1)
        }
    }
}
