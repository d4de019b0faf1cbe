/*
 * Shows the section header in the event list. bind picks the subtitle text from the item's
 * subtype.
 */
package app.events2

import android.view.View
import android.widget.TextView
import event.list.EventListItem
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

class EventHeaderViewHolder(root: View, onClick: (EventListItem, Int) -> Unit)
    : BaseEndlessListViewHolder<EventListItem>(root, onClick) {

    val rootView: View = root

    /**
     * The view is looked up once, on first access, and then reused for every later bind.
     */
    val eventSubtitle: TextView by lazy {
        rootView.findViewById(R.id.event_subtitle) as TextView
    }

    override fun bind(element: EventListItem) {
        // Any other item type leaves the subtitle text as it was.
        when (element) {
            is EventListItem.UpcomingHeaderItem -> {
                eventSubtitle.setText(R.string.upcoming_events)
            }
            is EventListItem.PastHeaderItem -> {
                eventSubtitle.setText(R.string.past_events)
            }
            else -> Unit
        }
    }
}
