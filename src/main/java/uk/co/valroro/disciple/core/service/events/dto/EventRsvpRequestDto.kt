/*
 * Carries one RsvpValue as the value of an RSVP request.
 */
package uk.co.valroro.disciple.core.service.events.dto

class EventRsvpRequestDto(val value: RsvpValue)
