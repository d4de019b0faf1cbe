/*
 * Reads two colours by key from the ThemeManager taken from the context and applies them to fixed
 * view ids in the activity. A view missing from the layout comes back null and is skipped, so one
 * method serves layouts that hold only some of them.
 */
package palette

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import app.theme.ThemeManager
import ui.style.contextComponent
import uk.co.valroro.dadaf.R

/**
 * Colours the paywall from the app's theme: the wall colours for its texts and the post tint for
 * its buttons.
 */
class ColorPalette(context: Context) {

    private val theme: ThemeManager = context.contextComponent()

    fun bind(activity: Activity, viewModel: ViewModel) {
        val textColor = theme.getColor("wall_text")
        listOf(R.id.freeTrialText, R.id.tc, R.id.pp, R.id.fragment_manage_purchase_status)
            .forEach { activity.findViewById<TextView?>(it)?.setTextColor(textColor) }
        listOf(R.id.not_now, R.id.logout, R.id.paywall_fix_sub_button)
            .forEach { activity.findViewById<View?>(it)?.setBackgroundColor(theme.getColor("post_tint")) }
    }
}
