/*
 * A preference row styled on bind with the shared ripple background and no divider above. Its
 * title is tinted with "post_tint" rather than the "post_text" the other rows use. A null holder,
 * or a layout without a title view, skips the matching step.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import textview.applyTextColor
import ui.style.contextComponent

class LogoutPreference@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.preferenceStyle,
    defStyleRes: Int=0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedAbove = false
        holder?.itemView?.background = context.contextComponent.getDrawableByName("post_background_ripple")

        holder?.itemView
            ?.findViewById<TextView>(android.R.id.title)
            ?.applyTextColor(context.contextComponent.getColorByName("post_tint"))
    }
}
