/*
 * Binds the notification prompt header, wiring its two buttons to the not-now and open-settings
 * callbacks once at construction; binding an item adds nothing.
 */
package app.injection2

import android.view.View
import app.identity.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import xf.ViewClickBinder

class NotificationPromptViewHolder(val root: View,
                                   val notNowClicked: () -> Unit,
                                   val openSettingsClicked: () -> Unit
) : BaseEndlessListViewHolder2<Identifiable, Void>(root) {

    private val btnNotNow by lazy { root.findViewById<View>(R.id.btn_not_now) }
    private val btnOpenSettings by lazy { root.findViewById<View>(R.id.btn_turn_on) }

    /**
     * Reading the lazy fields here looks up both views during construction, so the layout must
     * contain btn_not_now and btn_turn_on.
     */
    init {
        ViewClickBinder(btnNotNow, { notNowClicked() })
        ViewClickBinder(btnOpenSettings, { openSettingsClicked() })

    }
}
