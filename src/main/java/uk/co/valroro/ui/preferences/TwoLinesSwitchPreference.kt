/*
 * A switch preference like the multi-line one, except that its title wraps to at most two lines.
 * The holder parameter is non-null, so the background and title lookups run without null checks.
 * The background and title color come through the item view's viewComponent, while the switch
 * colors come through the context's contextComponent.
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
import ui.style.contextComponent
import ui.style.viewComponent

class TwoLinesSwitchPreference@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.switchPreferenceStyle,
    defStyleRes: Int=0
) : SwitchPreference(context, attrs, defStyleAttr, defStyleRes) {


    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val view = holder.itemView

        holder.isDividerAllowedAbove = false
        holder.isDividerAllowedBelow = false
        view.background = view.viewComponent.getDrawableByName("post_background_ripple")

        val title = view.findViewById<TextView>(android.R.id.title)
        title.setTextColor(view.viewComponent.getColorByName("post_text"))
        // Single-line mode is turned off first and the two-line cap is set afterwards, so a longer
        // title stops at two lines.
        title.setSingleLine(false)
        title.maxLines = 2

        // Tint the switch
        val switch = holder.itemView.findViewById<Switch>(android.R.id.switch_widget)
        if (switch != null) {
            // The first matching spec wins, and disabled is listed first, so a disabled switch is
            // gray even when checked. Otherwise a checked switch gets "post_tint" and an unchecked
            // one gets gray.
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
            colors = intArrayOf(Color.GRAY, context.contextComponent.getColorByName("post_tint"), Color.GRAY)
            val trackState = ColorStateList(states, colors)

            DrawableCompat.setTintList(DrawableCompat.wrap(switch.thumbDrawable), thumbState)
            DrawableCompat.setTintList(DrawableCompat.wrap(switch.trackDrawable), trackState)
        }
    }
}
