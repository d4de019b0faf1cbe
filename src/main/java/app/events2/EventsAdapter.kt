/*
 * Provides the events list adapter on top of the shared endless-list base. It pairs each row kind
 * with a layout and view holder: event rows, section-header rows, a shimmer loader and an
 * empty-state layout. ViewTypeResolver picks the view type for each element, and the adapter sets
 * hasMore to false when it is built.
 */
package app.events2

import event.list.EventListItem
import app.list.EndlessListAdapter
import app.list.RootViewHolder
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

class EventsAdapter(private val onClick: (item: EventListItem, shortcut: Int) -> Unit)
    : EndlessListAdapter<EventListItem>(
    loaderLayout = R.layout.shimmer_item_gigsevent to RootViewHolder::class,
    emptyLayout = R.layout.empty_list_events to EventViewHolder::class,
    customLayouts = listOf(
            R.layout.item_gigsevent_future to GigEventViewHolder::class,
            R.layout.item_gigsevent_subtitle to EventHeaderViewHolder::class
    ),
    listener = onClick,
    customItemType = EventsAdapter.ViewTypeResolver
) {
    init {
        hasMore = false
    }

    /**
     * Ignores the position and returns 0 for event rows and 1 for both header kinds. The when has
     * no else branch, so a new EventListItem subtype will not compile until it gets a branch here.
     */
    object ViewTypeResolver : (Int, EventListItem) -> Int {
        override fun invoke(position: Int, element: EventListItem): Int =
                when (element) {
                    is EventListItem.EventItem -> 0
                    is EventListItem.UpcomingHeaderItem,
                    is EventListItem.PastHeaderItem -> 1
                }
    }

    /**
     * Returns the holder as it is, with nothing wrapped around it.
     */
    override fun wrapViewHolder(newViewHolder: BaseEndlessListViewHolder<EventListItem>): BaseEndlessListViewHolder<EventListItem> {
        return newViewHolder
    }
}
