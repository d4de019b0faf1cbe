/*
 * Declares the Retrofit endpoints for events: one event or a list by direction, who is going, RSVP
 * lookups and RSVP updates. Factory.create builds the client. Every call returns an Observable
 * that sends its request on subscription.
 */
package uk.co.valroro.disciple.backend.service.events

import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

interface EventsServiceRetrofit {
    companion object Factory {
        fun create(retrofit: Retrofit): EventsServiceRetrofit =
                retrofit.create(EventsServiceRetrofit::class.java)
    }

	@GET("/api/v1/events/{event_id}")
	fun getEvent(@Path("event_id") eventId: String): Observable<EventResponseDto>

	@GET("/api/v1/events")
	fun getEvents(@Query("direction") direction: String): Observable<EventsDto>

	@GET("/api/v2/events/{event_id}/going_users")
	fun getEventMembers(@Path("event_id") eventId: String): Observable<GetMembersResponseDto>

	/**
	 * Follows a whole URL for further pages of getEventMembers, parsing them as the same members
	 * DTO.
	 */
	@GET
	fun nextPage(@Url url: String): Observable<GetMembersResponseDto>

	/**
	 * Each vararg id is sent as its own event_ids[] query parameter, so one call covers several
	 * events.
	 */
	@GET("/api/v2/account/event_rsvps")
	fun getUserEventRsvps(@Query("event_ids[]") vararg eventIds: Long): Observable<UserEventsRsvpDto>

	@GET("/api/v2/events/rsvps")
	fun getEventRsvps(@Query("event_ids[]") vararg eventIds: Long): Observable<EventsRsvpDto>

	/**
	 * The Long id is written into the path as its decimal string, and the RSVP choice travels in
	 * the body.
	 */
	@PUT("/api/v2/events/{event_id}/rsvp")
	fun updateEventRsvp(@Path("event_id") eventId: Long,
								@Body body: EventRsvpRequestDto): Observable<ResponseBody>

}
