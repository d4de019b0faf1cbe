/*
 * A stand-in for the app's REST server, for tests and the start: the community's events. A fresh
 * community has none; the community's managers add them (here: addEvent).
 */
package stubs.server

import java.time.Instant

class Event(val id: Long, val title: String, val at: Instant, val venue: String, val location: String, val description: String)

/** A new event, as a manager of the community adds one on the server's side. */
fun StandInServer.addEvent(title: String, at: Instant, venue: String = "", location: String = "", description: String = ""): Event =
    synchronized(this) { Event(nextId(), title, at, venue, location, description).also { events += it } }

private fun StandInServer.eventJson(event: Event) = json("id" to event.id.toString(), "title" to event.title,
    "at" to event.at.iso(), "has_time" to true, "venue" to event.venue, "location" to event.location,
    "description" to event.description, "images" to array(listOf()), "buttons" to array(listOf()), "rsvpable" to false)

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
}
