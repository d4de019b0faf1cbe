/*
 * A plain preference row restyled on bind with the ripple background, title and summary colors
 * taken from named theme colors, and no divider drawn above it. A null holder leaves the row
 * untouched.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import textview.applyTextColor
import ui.style.contextComponent

class DisciplePreference@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.preferenceStyle,
    defStyleRes: Int=0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        // Runs before the styling so that the settings below override the default binding.
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedAbove = false
        holder?.itemView?.background = context.contextComponent.getDrawableByName("post_background_ripple")

        holder?.itemView
            ?.findViewById<TextView>(android.R.id.title)
            ?.applyTextColor(context.contextComponent.getColorByName("post_text"))

        // The summary takes a separate named color, "post_detail", instead of the title's
        // "post_text".
        holder?.itemView
            ?.findViewById<TextView>(android.R.id.summary)
            ?.applyTextColor(context.contextComponent.getColorByName("post_detail"))

    }
}
