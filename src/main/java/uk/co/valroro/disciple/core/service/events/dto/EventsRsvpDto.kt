/*
 * Groups RSVP summaries for several events, starting as an empty list.
 */
package uk.co.valroro.disciple.core.service.events.dto

import java.util.ArrayList

data class EventsRsvpDto(
        val eventRsvps: ArrayList<EventRsvpDto> = ArrayList()
)
