/*
 * Declares the events service calls, each returning an RxJava Observable of a Result that holds
 * either a BasicError or the response DTO. Events are listed by a direction string or fetched
 * singly by id, RSVP states are read in bulk for arrays of event ids, and postRsvp yields a raw
 * okhttp ResponseBody.
 */
package app.events

import okhttp3.ResponseBody as EmptyResponse
import io.reactivex.Observable
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto

interface EventsApi {
    fun getEvents(direction: String): Observable<Result<BasicError, EventsDto>>

    fun getEvent(eventId: String): Observable<Result<BasicError, EventResponseDto>>

    fun getEventsRsvp(eventsIds: LongArray): Observable<Result<BasicError, EventsRsvpDto>>

    fun getUserEventsRsvp(eventsIds: LongArray): Observable<Result<BasicError, UserEventsRsvpDto>>

    fun postRsvp(eventId: String,
                 eventRsvpRequestDto: EventRsvpRequestDto): Observable<Result<BasicError, EmptyResponse>>
}
