/*
 * Holds the events screen's state in LiveData and fills it from EventRepository calls. Load and
 * RSVP calls subscribe to the repository and keep their disposables in one CompositeDisposable.
 * Their results reach the list state, single-event and RSVP streams, or set failed to true. Every
 * handler uses postValue, so results may arrive on any thread and are delivered on the main
 * thread.
 */
package app.events2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event.EventRepository
import event.list.EventListItem
import event.list.RsvpStatus
import events.SingleUseEvent
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.paging.ListState
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2

class EventsViewModel(private val eventsRepository: EventRepository) : ViewModel() {
    private val disposables = CompositeDisposable()

    val eventsState = MutableLiveData<ListState<EventListItem>>()
    val eventResult = MutableLiveData<SingleUseEvent<Event2>>()
    val failed = MutableLiveData<Boolean>()
    val rsvpResult = MutableLiveData<SingleUseEvent<Event2>>()

    init {
        // Starts with an empty Appended state, so findEventById returns null rather than failing
        // before the first load.
        eventsState.value = ListState.Appended(emptyList())
        // getSession hands back a Disposable, which is tracked here so clearDisposables can cancel
        // it.
        disposables.add(eventsRepository.getSession())
    }

    fun setFailed() {
        failed.postValue(true)
    }

    fun refreshEvents() {
        disposables.add(eventsRepository.getSession())
    }

    fun findEventById(eventId: String) =
            eventsState.value?.items?.find { it.id == eventId }

    fun loadEventList() {
        disposables.add(
            eventsRepository
                .getEvents()
                .subscribe(this::handleEventsLoaded, this::handleEventsError))
    }

    fun loadEvent(eventId: String) {
        disposables.add(
                eventsRepository
                        .getEvent(eventId)
                        .subscribe(this::handleEventLoaded))
    }

    fun rsvpEvent(event: Event2, rsvp: RsvpStatus) {
        disposables.add(
            eventsRepository.rsvp(event.id, rsvp)
                .subscribe(this::handleRsvpResult)
        )
    }

    fun clearDisposables() {
        // clear, unlike dispose, leaves the composite usable, so later load calls can still add to
        // it.
        disposables.clear()
    }

    private fun handleRsvpResult(result: Result<BasicError, Event2>) {
        // An error result only sets failed. A success is wrapped in SingleUseEvent and posted to
        // rsvpResult.
        result.fold(
            { failed.postValue(true) },
            { rsvpResult.postValue(SingleUseEvent(it)) }
        )
    }

    private fun handleEventLoaded(result: Result<BasicError, Event2>) {
        result.fold(
                { failed.postValue(true) },
                { eventResult.postValue(SingleUseEvent(it)) }
        )
    }

    private fun handleEventsLoaded(items: ListState<EventListItem>) {
        // Replaces the whole list state with what the repository emitted; nothing is merged.
        eventsState.postValue(items)
    }

    private fun handleEventsError(error: Throwable) {
        failed.postValue(true)
    }
}
