/*
 * Pairs a user with an event and an optional RSVP status, which defaults to null.
 */
package uk.co.valroro.disciple.core.service.events.dto

import event.list.RsvpStatus

data class UserEventRsvpDto(
        val id: Int,
        val userId: Int,
        val eventId: String,
        val value: RsvpStatus? = null)
