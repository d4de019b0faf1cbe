/*
 * Styles an AppCompat text view from its XML attributes: the constructor reads the
 * StyleableIds.DAppCompatTextView set through withStyledAttributes and hands each index to a
 * ui.style helper.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.applyCompoundDrawableTint
import ui.style.applyTextColor
import ui.style.withStyledAttributes

class DAppCompatTextView(context: Context, attrs: AttributeSet?)
    : AppCompatTextView(context, attrs) {

    /**
     * Runs after the superclass constructor, so these values are applied after AppCompatTextView
     * has already processed attrs.
     */
    init {
        initAttributes(attrs)
    }


    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DAppCompatTextView) {
            it.applyTextColor(this, 4)
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundTintList(this, 1)
            it.applyCompoundDrawableTint(this, 2)
            it.applyBackgroundDrawable(this, 3)
        }
    }

}
