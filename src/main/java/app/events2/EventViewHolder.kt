/*
 * A view holder for event list rows whose bind changes nothing, so each row shows its layout
 * unchanged.
 */
package app.events2

import android.view.View
import event.list.EventListItem
import uk.co.valroro.adapter.BaseEndlessListViewHolder

class EventViewHolder(root: View, onClick: (EventListItem, Int) -> Unit)
    : BaseEndlessListViewHolder<EventListItem>(root, onClick) {

    private val rootView = root

    override fun bind(element: EventListItem) {
    }

}
