/*
 * Styles a Material TextInputEditText from XML. The constructor reads the
 * StyleableIds.DTextInputEditText set once and applies text colour, background colour, tints,
 * drawable and alpha through ui.style helpers. It then resolves the hint colour at index 6 itself.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet
import app.ui.resources.StyleableIds
import com.google.android.material.textfield.TextInputEditText
import ui.style.applyBackgroundAlpha
import ui.style.applyBackgroundDrawable
import ui.style.applyBackgroundTintList
import ui.style.applyCompoundDrawableTint
import ui.style.applyBackgroundColorDefault
import ui.style.applyTextColor
import ui.style.viewComponent
import ui.style.withStyledAttributes

/**
 * attrs must be non-null, so the view is only created with an AttributeSet, as in inflation.
 */
class DTextInputEditText(context: Context, attrs: AttributeSet)
    : TextInputEditText(context, attrs) {

    init {
        initAttributes(attrs)
    }

    fun initAttributes(attrs: AttributeSet?) {
        withStyledAttributes(context, attrs, StyleableIds.DTextInputEditText) {

            it.applyTextColor(this, 5)
            it.applyBackgroundColorDefault(this, 1)
            it.applyCompoundDrawableTint(this, 3)
            it.applyBackgroundTintList(this, 2)
            it.applyBackgroundDrawable(this, 4)
            it.applyBackgroundAlpha(this, 0)

            // The hint colour is left unchanged when index 6 is absent; when it is present,
            // getString must return text or the !! throws.
            if (it.hasValue(6)) {
                val attributeString = it.getString(6)!!
                // "#..." and "@..." values are colours; anything else is a theme colour index
                if (attributeString.startsWith("#") || attributeString.startsWith("@")) {
                    setHintTextColor(it.getColorStateList(6)?.defaultColor!!)
                } else {
                    // "0" gives viewComponent.getColor(0); text such as "red" makes toInt throw.
                    val hintTextColorInt = viewComponent.getColor(attributeString.toInt())
                    setHintTextColor(hintTextColorInt)
                }
            }

        }
    }

}
