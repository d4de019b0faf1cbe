/*
 * Implements EventsApi by passing each call to the Retrofit service and running the resulting
 * stream through mapToEither. The only work done here is shaping arguments: string IDs become Long
 * where the service needs them, and arrays are spread into varargs.
 */
package app.events.remote

import okhttp3.ResponseBody as EmptyResponse
import app.events.EventsApi
import app.result2.mapToEither
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.events.EventsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto

/**
 * Maps every events call into an Observable of Result with a BasicError.
 */
class RetrofitEventsRepository(private val service: EventsServiceRetrofit) : EventsApi {
    /**
     * eventId.toLong() throws NumberFormatException on the calling thread for a non-numeric ID
     * such as "abc". This happens before any Observable exists, so that error does not come back
     * as a Result.
     */
    override fun postRsvp(eventId: String, eventRsvpRequestDto: EventRsvpRequestDto):
            Observable<Result<BasicError, EmptyResponse>> =
            service.updateEventRsvp(eventId.toLong(), eventRsvpRequestDto).mapToEither()

    /**
     * The array is spread into the service's vararg, so an empty array sends no IDs.
     */
    override fun getUserEventsRsvp(eventsIds: LongArray): Observable<Result<BasicError, UserEventsRsvpDto>> =
            service.getUserEventRsvps(*eventsIds).mapToEither()

    override fun getEventsRsvp(eventsIds: LongArray): Observable<Result<BasicError, EventsRsvpDto>> =
            service.getEventRsvps(*eventsIds).mapToEither()

    /**
     * Unlike postRsvp, this passes the ID to the service as the unconverted string.
     */
    override fun getEvent(eventId: String): Observable<Result<BasicError, EventResponseDto>> =
            service.getEvent(eventId).mapToEither()

    override fun getEvents(direction: String): Observable<Result<BasicError, EventsDto>> =
            service.getEvents(direction).mapToEither()
}
