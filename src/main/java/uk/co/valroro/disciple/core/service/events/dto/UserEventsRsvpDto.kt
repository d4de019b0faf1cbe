/*
 * Wraps RSVP records in a mutable list, and each instance gets its own new empty list by default.
 */
package uk.co.valroro.disciple.core.service.events.dto

data class UserEventsRsvpDto(val eventRsvps: ArrayList<UserEventRsvpDto> = arrayListOf())
