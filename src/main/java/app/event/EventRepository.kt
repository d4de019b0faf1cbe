package app.event

import app.paging.ListState
import core.kernel.Result
import event.list.EventListItem
import event.list.RsvpStatus
import uc.i_2
import yc.b_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2

interface EventRepository {
    /**
     * b_2 and i_2 are kept as they stand; the paged list and the single-event calls wrap their
     * outcome in these types.
     */
    fun getSession(): b_2

    fun getEvents(): i_2<ListState<EventListItem>>

    fun getEvent(eventId: String): i_2<Result<BasicError, Event2>>

    fun rsvp(eventId: String, eventRsvp: RsvpStatus): i_2<Result<BasicError, Event2>>
}
