/*
 * Restyles each bound list-preference row with a named ripple background and a "post_text" title
 * color, both looked up through contextComponent. When the holder is null, every safe call is
 * skipped and nothing is styled.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import textview.applyTextColor
import ui.style.contextComponent

class DiscipleListPreference@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.dialogPreferenceStyle,
    defStyleRes: Int=0
) : ListPreference(context, attrs, defStyleAttr, defStyleRes) {

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        // The default binding runs first, so the background and color set here replace the ones it
        // applies.
        super.onBindViewHolder(holder)

        holder?.itemView?.background = context.contextComponent.getDrawableByName("post_background_ripple")
        holder?.itemView
            ?.findViewById<TextView>(android.R.id.title)
            ?.applyTextColor(context.contextComponent.getColorByName("post_text"))

    }
}
