/*
 * Builds the notification list adapter. Rows use item_notification_activity and
 * NotificationViewHolder, and any header becomes the notification prompt, shown by
 * setPromptVisible as a single header layout id.
 */
package app.injection2

import android.view.View
import app.list.CustomEndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity

class NotificationsAdapter(
        val onClick: (NotificationActivity
                , index: Int) -> Unit,
        val notNowClicked: () -> Unit,
        val openSettingsClicked: () -> Unit
)
    : CustomEndlessListAdapter<NotificationActivity, Void>(customLayout = R.layout.item_notification_activity) {

    override fun createCustomViewHolder(view: View, viewType: Int) = NotificationViewHolder(view, onClick)

    override fun createHeaderViewHolder(view: View, index: Int): BaseEndlessListViewHolder2<NotificationActivity, Void> {
        return NotificationPromptViewHolder(view, notNowClicked, openSettingsClicked)
    }

    /**
     * The headers change first and the current list state is then passed to setSourceList again,
     * so the list is set up anew without the prompt.
     */
    fun showActivitiesOnly() {
        // clear, reset
        headers.clear();
        setSourceList(currentListState());
    }

    fun showPromptHeader() {
        // Clearing before adding keeps at most one prompt header, even when this is called
        // repeatedly.
        headers.clear();
        headers.add(R.layout.header_nc_prompt);
        setSourceList(currentListState());
    }

    fun setPromptVisible(show: Boolean) {
        if(show)
            showPromptHeader()
        else
            showActivitiesOnly()
    }
}
