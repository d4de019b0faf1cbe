/*
 * A stand-in for the app's REST server, for tests and the start: the community's events, the
 * members' RSVPs to them (going, interested, not going; each member's own, the counts, who is
 * going). A fresh community has none; the community's managers add them (here: addEvent).
 */
package stubs.server

import java.time.Instant

class Event(val id: Long, val title: String, val at: Instant, val venue: String, val location: String, val description: String) {
    var rsvpable = false
    val rsvps = mutableMapOf<Long, Rsvp>() // member id to the member's answer
}

/** A member's answer to an event: going, interested or not_going. */
class Rsvp(val id: Long, var value: String)

/** A new event, as a manager of the community adds one on the server's side. */
fun StandInServer.addEvent(title: String, at: Instant, venue: String = "", location: String = "", description: String = ""): Event =
    synchronized(this) { Event(nextId(), title, at, venue, location, description).also { events += it } }

private fun StandInServer.eventJson(event: Event) = json("id" to event.id.toString(), "title" to event.title,
    "at" to event.at.iso(), "has_time" to true, "venue" to event.venue, "location" to event.location,
    "description" to event.description, "images" to array(listOf()), "buttons" to array(listOf()), "rsvpable" to event.rsvpable)

fun StandInServer.eventRoutes() {
    route("GET", "/api/v1/events") { call ->
        val now = Instant.now()
        val shown = when (call.query("direction")) {
            "future" -> events.filter { !it.at.isBefore(now) }.sortedBy { it.at }
            "past" -> events.filter { it.at.isBefore(now) }.sortedByDescending { it.at }
            else -> invalid("direction is future or past")
        }
        json("events" to array(shown.map { eventJson(it) }))
    }
    route("GET", "/api/v1/events/{event_id}") { call ->
        json("event" to eventJson(events.firstOrNull { it.id.toString() == call.param("event_id") } ?: notFound("event")))
    }
    route("GET", "/api/v2/account/event_rsvps") { call ->
        val ids = call.query["event_ids[]"].orEmpty()
        json("event_rsvps" to array(events.filter { it.id.toString() in ids }.mapNotNull { event ->
            event.rsvps[call.member.id]?.let { json("id" to it.id, "user_id" to call.member.id, "event_id" to event.id.toString(), "value" to it.value) }
        }))
    }
    route("GET", "/api/v2/events/rsvps") { call ->
        val ids = call.query["event_ids[]"].orEmpty()
        json("event_rsvps" to array(events.filter { it.id.toString() in ids }.map { event ->
            json("event_id" to event.id.toString(), "going_friends_count" to 0, "going_users_count" to event.rsvps.values.count { it.value == "going" },
                "going_friends" to array(listOf()))
        }))
    }
    route("PUT", "/api/v2/events/{event_id}/rsvp") { call ->
        val event = events.firstOrNull { it.id.toString() == call.param("event_id") } ?: notFound("event")
        if (!event.rsvpable || event.at.isBefore(Instant.now())) invalid("This event takes no answers")
        val value = call.string("value")?.takeIf { it in listOf("going", "interested", "not_going") } ?: invalid("value is going, interested or not_going")
        event.rsvps.getOrPut(call.member.id) { Rsvp(nextId(), value) }.value = value
        json()
    }
    route("GET", "/api/v2/events/{event_id}/going_users") { call ->
        val event = events.firstOrNull { it.id.toString() == call.param("event_id") } ?: notFound("event")
        call.page("users", members.filter { event.rsvps[it.id]?.value == "going" }
            .map { participant(it, call.member).apply { add("badges", array(it.badges.map { badge -> badgeJson(badge) })) } })
    }
}
