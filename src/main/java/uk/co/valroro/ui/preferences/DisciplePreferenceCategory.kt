/*
 * A category header that, on bind, hides the dividers on both sides and colors its title with the
 * "wall_detail" named color. Unlike the other preference rows, it keeps its default background.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import textview.applyTextColor
import ui.style.contextComponent

class DisciplePreferenceCategory@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.preferenceCategoryStyle,
    defStyleRes: Int=0
) : PreferenceCategory(context, attrs, defStyleAttr, defStyleRes) {

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedAbove = false
        holder?.isDividerAllowedBelow = false

        // Applies only when the layout has an android.R.id.title TextView; otherwise findViewById
        // yields null and the call is skipped.
        holder?.itemView
            ?.findViewById<TextView>(android.R.id.title)
            ?.applyTextColor(context.contextComponent.getColorByName("wall_detail"))

    }
}
