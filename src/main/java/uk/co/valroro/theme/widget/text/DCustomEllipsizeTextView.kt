/*
 * Styles a TruncationTextView from XML. Text colour, background and compound drawable tint go
 * through ui.style helpers, and the hint colour at index 4 is resolved here, either as a colour
 * value or as a number passed to viewComponent.getColor.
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
import ui.widget.TruncationTextView

/**
 * attrs is non-null here, so this view can only be built with an AttributeSet, as during
 * inflation.
 */
class DCustomEllipsizeTextView(context: Context, attrs: AttributeSet)
    : TruncationTextView(context, attrs) {

    init {
        initAttributes(attrs)
    }


    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DCustomEllipsizeTextView) {
            it.applyTextColor(this, 3)
            it.applyBackgroundColorDefault(this, 0)
            it.applyCompoundDrawableTint(this, 1)
            it.applyBackgroundDrawable(this, 2)
            if (it.hasValue(4)) {
                val attributeString = it.getString(4)!!
                // "#..." and "@..." values are colours; anything else is a theme colour index
                if (attributeString.startsWith("#") || attributeString.startsWith("@")) {
                    setHintTextColor(it.getColorStateList(4)?.defaultColor!!)
                } else {
                    // toInt throws NumberFormatException for non-numeric text; for example "2"
                    // becomes viewComponent.getColor(2).
                    val hintTextColorInt = viewComponent.getColor(attributeString.toInt())
                    setHintTextColor(hintTextColorInt)
                }
            }
        }
    }

}
