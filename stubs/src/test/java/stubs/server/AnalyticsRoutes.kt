/*
 * A stand-in for the app's REST server, for tests and the start: the analytics events the app
 * sends to POST /api/v1/tracking/events, which the configuration names as its analytics address
 * (ConfigurationRoutes): a batch of events, as AnalyticsService and AnalyticsEventTracker post it,
 * or one event in the query, as the video tracker sends it. It stores each event.
 */
package stubs.server

import java.util.WeakHashMap

/** An event the app sent: its name and attributes, with the app and member the batch names. */
class TrackedEvent(val name: String, val attributes: Map<String, String>, val appId: String?, val userId: String?)

private val trackedOf = WeakHashMap<StandInServer, MutableList<TrackedEvent>>()

val StandInServer.trackedEvents: MutableList<TrackedEvent> get() = trackedOf.getOrPut(this) { mutableListOf() }

fun StandInServer.analyticsRoutes() {
    // The batches come from the app's own HTTP client, without the member's session.
    route("POST", "/api/v1/tracking/events", signedIn = false) { call ->
        val type = call.query("event_type")
        if (type != null) {
            trackedEvents += TrackedEvent(type, call.query.filterKeys { it != "event_type" }.mapValues { it.value.last() }, null, null)
        } else {
            val events = call.field("events")?.asJsonArray ?: invalid("events are needed")
            trackedEvents += events.map { it.asJsonObject }.map { event ->
                TrackedEvent(event.get("name")?.asString ?: invalid("An event needs a name"),
                    event.getAsJsonObject("attributes")?.entrySet()?.associate { it.key to it.value.asString }.orEmpty(),
                    call.string("app_id"), call.string("user_id"))
            }
        }
        json()
    }
}
