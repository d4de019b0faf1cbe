package app.event

import app.paging.ListState
import core.kernel.Result
import event.list.EventListItem
import event.list.RsvpStatus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2

interface EventRepository {
    /**
     * Disposable and Observable are kept as they stand; the paged list and the single-event calls wrap their
     * outcome in these types.
     */
    fun getSession(): Disposable

    fun getEvents(): Observable<ListState<EventListItem>>

    fun getEvent(eventId: String): Observable<Result<BasicError, Event2>>

    fun rsvp(eventId: String, eventRsvp: RsvpStatus): Observable<Result<BasicError, Event2>>
}
