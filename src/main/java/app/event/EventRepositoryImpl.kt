/*
 * Loads events from the events API, shapes them into list items and keeps them in a paged list
 * state that screens observe. getSession fetches future and past events side by side and builds
 * one list of an upcoming header, future events, a past header and past events. It then adds RSVP
 * data for at most 70 future events and stores the result, or an empty list on any error. rsvp and
 * getEvent reload single events; rsvp also swaps the reloaded event into the stored list. RSVP
 * data is written into the event objects in place.
 */
package app.event

import app.account2.AccountMapper
import app.events.EventsApi
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import app.timing.TimeDirection
import core.kernel.Result
import core.kernel.getRight
import core.kernel.toBasicError
import event.list.EventListItem
import event.list.RsvpStatus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto

class EventRepositoryImpl(
        private val eventsService: EventsApi,
        private val eventMapper: EventMapper)
    : EventRepository {

    /**
     * The only stored state. getEvents exposes it, storeEvents overwrites it, and
     * replaceEventInList reads its current value and writes back an edited copy.
     */
    private val eventsRelay: EndlessManager<EventListItem> = PagedListState()

    /**
     * zip emits only after both fetches answer. onErrorReturn sits after flatMap, so a failure in
     * either list fetch or in the RSVP fetch still stores an empty list. The returned Disposable
     * is the caller's only way to cancel.
     */
    override fun getSession(): Disposable =
            Observable.zip(
                eventsService.getEvents(TimeDirection.FUTURE.name.lowercase(Locale.getDefault())),
                eventsService.getEvents(TimeDirection.PAST.name.lowercase(Locale.getDefault())),
                { futureEventsDto, pastEventsDto -> combineFutureAndPastEvents(futureEventsDto, pastEventsDto) })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap { loadRsvpsForFutureEvents(it) }
                .onErrorReturn { emptyEventList(it) }
                .subscribe { storeEvents(it) }

    /**
     * The post's result is not inspected. The event is always fetched again, so the stored list
     * gets the server's view of the event, including its counts.
     */
    override fun rsvp(eventId: String, eventRsvp: RsvpStatus): Observable<Result<BasicError, Event2>> =
        eventsService.postRsvp(eventId, eventMapper.toRsvpRequest(eventRsvp))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap { getEventAfterUpdate(eventId, it) }
                .map { replaceEventInList(it) }
                .onErrorReturn { toErrorResult(it) }

    override fun getEvents(): Observable<ListState<EventListItem>> =
            eventsRelay.observe()

    /**
     * Any error, including a missing event or a failed RSVP fetch, becomes a Failure holding a new
     * BasicError. The throwable's details are dropped.
     */
    override fun getEvent(eventId: String): Observable<Result<BasicError, Event2>> =
            eventsService.getEvent(eventId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap { mapEventResponse(it) }
                .flatMap { loadEventRsvps(it) }
                .map { toSuccessResult(it) }
                .onErrorReturn { toBasicErrorResult(it) }

    /**
     * Both RSVP calls get the same id array. The list returned is the same list that was passed
     * in, with its event items changed in place.
     */
    fun loadEventsWithRsvps(events: List<EventListItem>, eventIds: LongArray): Observable<List<EventListItem>> =
            Observable.zip(
                    eventsService.getUserEventsRsvp(eventIds),
                    eventsService.getEventsRsvp(eventIds),
                    { userEventsRsvp, eventsRsvp ->
                        applyRsvpsToEvents(events, userEventsRsvp, eventsRsvp) })

    fun loadEventWithRsvps(eventIds: LongArray, event: Event2): Observable<Event2> =
            Observable.zip(
                    eventsService.getUserEventsRsvp(eventIds),
                    eventsService.getEventsRsvp(eventIds),
                    { userEventsRsvp, eventsRsvp ->
                        applyRsvpToEvent(event, userEventsRsvp, eventsRsvp) })

    /**
     * A half whose right value is null adds no events, but both headers are always added. For
     * example, 3 future events and no past events give a list of 5 items. mapNotNull drops any
     * event the mapper returns null for.
     */
    private fun combineFutureAndPastEvents(futureEventsDto: Result<BasicError, *>, pastEventsDto: Result<BasicError, *>): List<EventListItem> {
        val futureEvents = (getRight(futureEventsDto) as EventsDto?)?.events.orEmpty()
                .filterNotNull()
                .mapNotNull(eventMapper::toEvent)

        val pastEvents = (getRight(pastEventsDto) as EventsDto?)?.events.orEmpty()
                .filterNotNull()
                .mapNotNull(eventMapper::toEvent)

        // Each header must come before its own section, because the events themselves carry no
        // section marker in this list.
        val combinedEvents = mutableListOf<EventListItem>()
                .apply {
                    add(EventListItem.UpcomingHeaderItem())
                    addAll(futureEvents.map { EventListItem.EventItem(it) })
                    add(EventListItem.PastHeaderItem())
                    addAll(pastEvents.map { EventListItem.EventItem(it) })
                }

        return combinedEvents
    }

    /**
     * Only event items that are in the future and can take an RSVP are kept. Their ids are parsed
     * as Long, so a non-numeric id throws, and getSession then stores an empty list.
     */
    private fun loadRsvpsForFutureEvents(eventList: List<EventListItem>): Observable<List<EventListItem>> {
        val futureEventIds: MutableList<Long> = eventList
                .mapNotNull { item -> item.id.takeIf { item is EventListItem.EventItem
                        && item.event.timeDirection == TimeDirection.FUTURE
                        && item.event.canRsvp }?.toLong() }
                .toMutableList()

        // RSVPs are only requested for the first 70 future events
        var ids = futureEventIds.toLongArray()
        // With 85 qualifying events, the first 70 in list order are kept and the other 15 get no
        // RSVP request.
        if (ids.size > 70) {
            ids = ids.take(70).toLongArray()
        }
        // Marks every event item whose id was not requested as having no RSVP. This covers past
        // events, events that cannot take an RSVP, and events beyond the first 70.
        eventList.forEach {
            if (it is EventListItem.EventItem && !ids.contains(it.id.toLong())) {
                it.event.rsvpAvailable = false
            }
        }
        return loadEventsWithRsvps(eventList, ids)
    }

    /**
     * The error is swallowed, so observers see an empty list rather than an error.
     */
    private fun emptyEventList(it: Throwable) = emptyList<EventListItem>()

    private fun storeEvents(list: List<EventListItem>) {
        this.eventsRelay.set(list)
    }

    private fun getEventAfterUpdate(eventId: String, it: Result<BasicError, *>) = getEvent(eventId)


    /**
     * Items whose id matches are replaced by a new item wrapping the updated event, and all other
     * items are kept in order. If nothing is stored yet, an empty list is stored.
     */
    private fun replaceEventInList(either: Result<BasicError, *>): Result<BasicError, Event2> {
        val event = getRight(either)!! as Event2
        val listState = this.eventsRelay.observe()
                .value
        val newList = listState?.items
                ?.map { if (it.id == event.id) EventListItem.EventItem(event) else it }
                ?: emptyList()
        this.eventsRelay.set(newList)
        return either as Result<BasicError, Event2>
    }

    private fun toErrorResult(exception: Throwable): Result<BasicError, Event2> =
            Result.Failure(toBasicError(exception))

    /**
     * A null response or a null event becomes an error, which getEvent turns into a Failure.
     */
    private fun mapEventResponse(either: Result<BasicError, *>): Observable<Event2> {
        val eventResponseDto = getRight(either) as EventResponseDto?

        return eventResponseDto?.event
                ?.let { eventDto -> Observable.just(eventMapper.toEvent(eventDto)) }
                ?: Observable.error(IllegalStateException("Received null event"))
    }

    /**
     * Builds an array holding just this event's id.
     */
    private fun loadEventRsvps(event: Event2) = loadEventWithRsvps(longArrayOf(event.id.toLong()), event)

    private fun toSuccessResult(event: Event2): Result<BasicError, Event2> = Result.Success(event)

    private fun toBasicErrorResult(it: Throwable): Result<BasicError, Event2> = Result.Failure(BasicError())

    /**
     * When an event id appears more than once, findLast makes the last entry win. When no entry is
     * found, the event's fields keep their current values.
     */
    private fun applyRsvpToEvent(event: Event2, userEventsRsvpResult: Result<BasicError, *>, eventsRsvpResult: Result<BasicError, *>): Event2 {
        val userEventsRsvp = getRight(userEventsRsvpResult) as UserEventsRsvpDto?
        val eventsRsvp = getRight(eventsRsvpResult) as EventsRsvpDto?

        userEventsRsvp?.eventRsvps
                ?.findLast { it.eventId == event.id }
                ?.also { event.userRsvp = it.value }

        eventsRsvp?.eventRsvps
                ?.findLast { it.eventId == event.id }
                ?.also {
                    event.goingFriends = it.goingFriends.map { dto -> AccountMapper.toAccount(dto) }
                    event.goingFriendsCount = it.goingFriendsCount
                    event.goingUsersCount = it.goingUsersCount
                }

        return event
    }

    /**
     * toMap keeps the last pair for each eventId, matching the findLast rule for a single event.
     */
    private fun applyRsvpsToEvents(events: List<EventListItem>, userEventsRsvpResult: Result<BasicError, *>, eventsRsvpResult: Result<BasicError, *>): List<EventListItem> {
        val userEventsRsvp = getRight(userEventsRsvpResult) as UserEventsRsvpDto?
        val eventsRsvp = getRight(eventsRsvpResult) as EventsRsvpDto?

        val userRsvpEventId2UserRsvpValue = userEventsRsvp
                ?.eventRsvps
                ?.map { Pair(it.eventId, it) }
                ?.toMap()

        val eventId2GoingFriendsAndTotalSessions = eventsRsvp
                ?.eventRsvps
                ?.map { Pair(it.eventId, it) }
                ?.toMap()

        events.forEach {
            if (it is EventListItem.EventItem) {
                // RSVP data is applied only when both responses are present. If either is missing,
                // every event item is marked as having no RSVP.
                if (userEventsRsvp != null && eventsRsvp != null) {
                    val userEventRsvp = userRsvpEventId2UserRsvpValue!![it.id]
                    val eventRsvp = eventId2GoingFriendsAndTotalSessions!![it.id]

                    // An event with no entry in the maps gets a null RSVP, no friends and counts
                    // of 0. Events left out of the 70 requested ids end up this way.
                    it.event.userRsvp = userEventRsvp?.value
                    it.event.goingFriends = eventRsvp?.goingFriends.orEmpty().map { dto -> AccountMapper.toAccount(dto) }
                    it.event.goingFriendsCount = eventRsvp?.goingFriendsCount ?: 0
                    it.event.goingUsersCount = eventRsvp?.goingUsersCount ?: 0
                } else {
                    it.event.rsvpAvailable = false
                }
            }
        }
        // Returns the list it was given, with its items changed in place.
        return events
    }
}
