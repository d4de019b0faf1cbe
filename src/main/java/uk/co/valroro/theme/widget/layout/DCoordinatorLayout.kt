/*
 * Coordinator layout that applies its background color from position 0 and its drawable from
 * position 1 during construction. The class is open but loadAttributes is final, so subclasses
 * still get this styling from the init block.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes

public open class DCoordinatorLayout(context: Context, attrs: AttributeSet?) : CoordinatorLayout(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DCoordinatorLayout) {
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundDrawable(this, 1)
        }
    }
}
