/*
 * View switcher whose only themed attribute, the background drawable at position 0, is read and
 * applied during construction.
 */
package uk.co.valroro.theme.widget.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewSwitcher
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes

public class DViewSwitcher(context: Context, attrs: AttributeSet?) : ViewSwitcher(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    /**
     * Can also be called later with a different attribute set to apply that set's background.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DViewSwitcher) {
            it.applyBackgroundDrawable(this, 0)
        }
    }
}
