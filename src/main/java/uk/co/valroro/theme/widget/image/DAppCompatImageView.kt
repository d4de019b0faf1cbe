/*
 * Image view that applies a themed image tint and background from its XML attributes once, during
 * construction.
 */
package uk.co.valroro.theme.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundDrawable
import ui.style.applyImageTintDefault
import ui.style.withStyledAttributes

public class DAppCompatImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    init {
        loadAttributes(attrs)
    }

    /**
     * Tint is read from position 2 before the background from position 1; the helpers run in call
     * order, not position order.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DAppCompatImageView) {
            it.applyImageTintDefault(this, 2)
            it.applyBackgroundDrawable(this, 1)
        }
    }
}
