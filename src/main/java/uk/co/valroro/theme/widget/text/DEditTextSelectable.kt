/*
 * Styles a SelectionAwareEditText from XML. Text colour, background and compound drawable tint go
 * through ui.style helpers, and the hint colour at index 4 is resolved locally as a colour value
 * or as a number for viewComponent.getColor.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.applyCompoundDrawableTint
import ui.style.applyTextColor
import ui.style.viewComponent
import ui.style.withStyledAttributes
import ui.widget.SelectionAwareEditText

class DEditTextSelectable(context: Context, attrs: AttributeSet?)
    : SelectionAwareEditText(context, attrs) {

    init {
        initAttributes(attrs)
    }


    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DEditTextSelectable) {
            it.applyTextColor(this, 3)
            it.applyBackgroundColorDefault(this, 0)
            it.applyCompoundDrawableTint(this, 1)
            it.applyBackgroundDrawable(this, 2)

            if (it.hasValue(4)) {
                val attributeString = it.getString(4)!!
                // "#..." and "@..." values are colours; anything else is a theme colour index
                if (attributeString.startsWith("#") || attributeString.startsWith("@")) {
                    // Only the state list's default colour is kept, so per-state hint colours are
                    // not used; if no state list comes back, the !! throws.
                    setHintTextColor(it.getColorStateList(4)?.defaultColor!!)
                } else {
                    // For example "5" gives viewComponent.getColor(5); text that is not an integer
                    // makes toInt throw here.
                    val hintTextColorInt = viewComponent.getColor(attributeString.toInt())
                    setHintTextColor(hintTextColorInt)
                }
            }
        }
    }

}
