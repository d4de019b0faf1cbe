/*
 * Open base text view that applies text, link, background, tint and alpha attributes from the
 * StyleableIds.DTextView set when it is constructed; DSquareTextView extends it.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.applyCompoundDrawableTint
import ui.style.applyLinkTextColor
import ui.style.applyTextColor
import ui.style.applyTextColorValue
import ui.style.withStyledAttributes

open class DTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Runs during construction, before any subclass initialisers, so subclasses see these values
     * already applied.
     */
    init {
        initAttributes(attrs)
    }


    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DTextView) {
            // The indices are positions in StyleableIds.DTextView, not call order; index 5 is
            // applied first and index 0 last.
            it.applyTextColor(this, 5)
            it.applyLinkTextColor(this, 6)
            it.applyBackgroundColorDefault(this, 1)
            it.applyCompoundDrawableTint(this, 3)
            it.applyBackgroundDrawable(this, 4)
            it.applyTextColorValue(this, 7)
            it.applyBackgroundTintList(this, 2)
            it.applyBackgroundAlpha(this, 0)
        }
    }

}
