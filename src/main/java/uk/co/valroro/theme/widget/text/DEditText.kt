/*
 * Styles an AppCompatEditText from XML by reading the StyleableIds.DEditText set once in the
 * constructor and applying text, cursor, background drawable, tint and alpha through ui.style
 * helpers.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTint
import ui.style.applyCursorColor
import ui.style.applyTextColor
import ui.style.withStyledAttributes

class DEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        initAttributes(attrs)
    }

    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DEditText) {

            // The numbers are positions in StyleableIds.DEditText, not a call order, so
            // renumbering that set means changing them here.
            it.applyTextColor(this, 4)
            it.applyCursorColor(this, 2)
            it.applyBackgroundDrawable(this, 3)
            it.applyBackgroundTint(this, 1)
            it.applyBackgroundAlpha(this, 0)

        }
    }

}
