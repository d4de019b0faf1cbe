/*
 * Floating action button that applies a styled background tint and image tint once, at
 * construction. The numbers 0 and 1 are index positions in StyleableIds.DFloatingActionButton, so
 * they must match that array's order.
 */
package uk.co.valroro.theme.widget.button

import android.content.Context
import android.util.AttributeSet
import app.ui.resources.StyleableIds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ui.style.applyBackgroundTintList
import ui.style.applyImageTintDefault
import ui.style.withStyledAttributes

class DFloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FloatingActionButton(context, attrs) {

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, StyleableIds.DFloatingActionButton) {
            it.applyBackgroundTintList(this, 0)
            it.applyImageTintDefault(this, 1)
        }
    }

}
