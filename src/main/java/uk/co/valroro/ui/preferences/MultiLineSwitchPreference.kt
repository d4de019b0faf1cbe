/*
 * A switch preference whose row, on bind, drops both dividers, takes the ripple background and
 * gets a "post_text" title that may wrap over several lines. Its switch thumb and track are tinted
 * gray when disabled or off and "post_tint" when on. Each step is skipped on its own when the
 * holder, the title or the switch widget is missing.
 */
package uk.co.valroro.ui.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Switch
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import textview.setMultiLine
import ui.style.contextComponent

class MultiLineSwitchPreference@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.switchPreferenceStyle,
    defStyleRes: Int=0
) : SwitchPreference(context, attrs, defStyleAttr, defStyleRes) {


    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedBelow = false
        holder?.isDividerAllowedAbove = false

        holder?.itemView?.background = context.contextComponent.getDrawableByName("post_background_ripple")

        val title = holder?.itemView?.findViewById<TextView>(android.R.id.title)
        val switch = holder?.itemView?.findViewById<Switch>(android.R.id.switch_widget)

        // Tint the switch
        if (switch != null) {
            // ColorStateList uses the first spec that matches, so the disabled spec comes first
            // and a disabled switch stays gray whether it is checked or not. A minus sign marks a
            // state that must be absent.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            )
            var colors = intArrayOf(
                Color.GRAY,
                context.contextComponent.getColorByName("post_tint"),
                Color.GRAY
            )
            val thumbState = ColorStateList(states, colors)
            // The track reuses the thumb's three colors, in the same order as the states.
            colors = intArrayOf(Color.GRAY, context.contextComponent.getColorByName("post_tint"), Color.GRAY)
            val trackState = ColorStateList(states, colors)

            DrawableCompat.setTintList(DrawableCompat.wrap(switch.thumbDrawable), thumbState)
            DrawableCompat.setTintList(DrawableCompat.wrap(switch.trackDrawable), trackState)
        }

        title?.setTextColor(context.contextComponent.getColorByName("post_text"))
        title?.setMultiLine(true)

    }
}
