/*
 * Button that applies styled background and text-color attributes once, at construction. The
 * numbers are index positions in StyleableIds.DButton. The default background color is set before
 * any drawable, and the color list before the single color value, so later attributes act on or
 * override earlier ones.
 */
package uk.co.valroro.theme.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyTextColor
import ui.style.applyTextColorValue
import ui.style.withStyledAttributes

class DButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatButton(context, attrs) {

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, StyleableIds.DButton) {
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundDrawable(this, 1)
            it.applyTextColor(this, 2)
            it.applyTextColorValue(this, 3)
        }
    }
}
