/*
 * Constraint layout that applies a themed background color and drawable from XML during
 * construction.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColor
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes

public class DConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    public fun loadAttributes(set: AttributeSet?) {
        // isInEditMode is true in an IDE layout preview, so no styling is applied there and the
        // preview shows the plain layout.
        if (isInEditMode) return

        context.withStyledAttributes(set, StyleableIds.DConstraintLayout) {
            it.applyBackgroundColor(this, 1, 0)
            it.applyBackgroundDrawable(this, 2)
        }
    }
}
