/*
 * Recycler view subclass that applies its themed background color and drawable, positions 0 and 1
 * of its styleable list, during construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes
import uk.co.valroro.view.DiscipleRecyclerView

public class DDiscipleRecyclerView(context: Context, attrs: AttributeSet?) :
    DiscipleRecyclerView(context, attrs) {

    init {
        loadAttributes(attrs)
    }

    /**
     * Public, so the same styling can be applied again with another attribute set.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DDiscipleRecyclerView) {
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundDrawable(this, 1)
        }
    }
}
