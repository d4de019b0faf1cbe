/*
 * A CircleProgressBar whose colour scheme can be set from one XML attribute, given either as a
 * colour literal or reference, or as a number resolved through viewComponent.
 */
package uk.co.valroro.theme.widget.progress

import android.content.Context
import android.util.AttributeSet
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import app.ui.resources.StyleableIds
import ui.style.viewComponent
import ui.style.withStyledAttributes

class DCircleProgressBar(
    context: Context,
    attrs: AttributeSet?
) : CircleProgressBar(context, attrs) {

    init {
        applyAttributes(attrs)
    }

    fun applyAttributes(attr: AttributeSet?) {
        context.withStyledAttributes(attr, StyleableIds.circleProgressBar) {
            // If the attribute is absent, the bar keeps its default scheme.
            if (it.hasValue(0)) {
                val value = it.getString(0)!!
                // A value starting with # or @ is read as a colour list, and only its default
                // colour is used. Any other value must parse as an Int, so "5" leads to
                // resolveColor(5), while a non-numeric value makes toInt throw
                // NumberFormatException.
                if (value.startsWith("#") || value.startsWith("@")) {
                    val colors = it.getColorStateList(0)
                    setColorSchemeColors(colors!!.defaultColor)
                } else {
                    val color = viewComponent.resolveColor(value.toInt())
                    setColorSchemeColors(color)
                }
            }
        }
    }
}
