/*
 * Three RSVP choices, named in lowercase so their names serialise unchanged.
 */
package uk.co.valroro.disciple.core.service.events.dto

enum class RsvpValue {
    going,
    interested,
    not_going
}
