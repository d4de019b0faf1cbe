/*
 * Styles a Material TextInputLayout from XML by applying counter, helper and hint text colours
 * read from the StyleableIds.DTextInputLayout set when the layout is constructed.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import app.ui.resources.StyleableIds
import com.google.android.material.textfield.TextInputLayout
import ui.style.applyCounterTextColor
import ui.style.applyHelperTextColor
import ui.style.applyHintTextColor
import ui.style.withStyledAttributes

class DTextInputLayout(context: Context, attrs: AttributeSet) : TextInputLayout(context, attrs) {

    /**
     * Runs after the TextInputLayout constructor, so these colours are applied after the
     * superclass has processed attrs.
     */
    init {
        initAttributes(attrs)
    }

    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DTextInputLayout) {

            it.applyCounterTextColor(this, 0)
            it.applyHelperTextColor(this, 1)
            it.applyHintTextColor(this, 2)

        }
    }

}
