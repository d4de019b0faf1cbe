/*
 * Sealed row types for an event list: two header kinds and rows that each wrap one event.
 */
package event.list

import app.identity.Identifiable
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2

sealed class EventListItem(override val id: String) : Identifiable {
    /**
     * Header ids are HeaderType constant names; event rows reuse the event's own id.
     */
    class UpcomingHeaderItem : EventListItem(HeaderType.UPCOMING_HEADER.name)
    class PastHeaderItem : EventListItem(HeaderType.PAST_HEADER.name)
    class EventItem(
        val event: Event2,
        var userName: String? = null
    ): EventListItem(event.id)
}
