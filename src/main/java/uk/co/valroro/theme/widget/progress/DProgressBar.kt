/*
 * A ProgressBar whose indeterminate tint can be set from one XML attribute, given either as a
 * colour literal or reference, or as a number resolved through viewComponent.
 */
package uk.co.valroro.theme.widget.progress

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import app.ui.resources.StyleableIds
import ui.style.viewComponent
import ui.style.withStyledAttributes

class DProgressBar(context: Context, attrs: AttributeSet?)
    : ProgressBar(context, attrs) {

    init { applyAttributes(attrs) }

    fun applyAttributes(attr: AttributeSet?) {
        context.withStyledAttributes(attr, StyleableIds.progressBar) {
            if (it.hasValue(0)) {
                val value = it.getString(0)!!
                // A value starting with # or @ keeps its full state list as the tint. Any other
                // value is parsed with toInt, wrapped as a single-colour list, and makes toInt
                // throw NumberFormatException if it is not numeric.
                if (value.startsWith("#") || value.startsWith("@")) {
                    val colors = it.getColorStateList(0)!!
                    indeterminateTintList = colors
                } else {
                    val color = viewComponent.resolveColor(value.toInt())
                    indeterminateTintList = ColorStateList.valueOf(color)
                }
            }
        }
    }
}
