/*
 * Image view that reads six styling attributes on construction and applies each through a shared
 * helper: image tint, background color, drawable, tint list, alpha and image drawable.
 */
package uk.co.valroro.theme.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.applyImageDrawable
import ui.style.applyImageTintDefault
import ui.style.withStyledAttributes

public class DImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    init {
        loadAttributes(attrs)
    }

    /**
     * Each of positions 0 to 5 is used once; background tint and alpha run after the color and
     * drawable helpers, following call order.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DImageView) {
            it.applyImageTintDefault(this, 5)
            it.applyBackgroundColorDefault(this, 1)
            it.applyBackgroundDrawable(this, 4)
            it.applyBackgroundTintList(this, 2)
            it.applyBackgroundAlpha(this, 0)
            it.applyImageDrawable(this, 3)
        }
    }
}
