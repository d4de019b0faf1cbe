/*
 * A stand-in for the app's REST server, for tests and the start: the videos that posts carry, by
 * their id: where each plays from (its address, as a JSON string), and the advert the community
 * shows before a video that checks for one (here: videoAd; a video has none unless it is set); the
 * tracking events the app sends as its videos play (POST /api/v1/tracking/events: the event, its
 * resource and metadata in the query), stored by member.
 */
package stubs.server

import com.google.gson.JsonPrimitive

private val videoAdsOf = java.util.WeakHashMap<StandInServer, Video>()
private val trackingEventsOf = java.util.WeakHashMap<StandInServer, MutableList<TrackingEvent>>()

class TrackingEvent(val member: Member, val eventType: String, val resourceType: String, val resourceId: String,
                    val metadata: Map<String, String>)

val StandInServer.trackingEvents: MutableList<TrackingEvent> get() = trackingEventsOf.getOrPut(this) { mutableListOf() }

/** The advert played before videos that check for one, or none. */
var StandInServer.videoAd: Video?
    get() = videoAdsOf[this]
    set(value) { if (value == null) videoAdsOf.remove(this) else videoAdsOf[this] = value }

private fun StandInServer.video(call: Call): Video =
    posts.flatMap { it.videos }.firstOrNull { it.id.toString() == call.param("id") } ?: notFound("video")

fun StandInServer.videoRoutes() {
    route("GET", "/api/v1/videos/{id}") { call -> JsonPrimitive(video(call).url) }
    route("GET", "/api/v1/videos/{id}/ad") { call ->
        video(call)
        val ad = videoAd ?: notFound("advert")
        json("video_ad" to json("id" to ad.id, "duration" to 0, "presigned_playlist_url" to ad.url, "versions" to null))
    }
    route("POST", "/api/v1/tracking/events") { call ->
        val metadata = call.query.filterKeys { it.startsWith("metadata[") }.map { (key, values) -> key.removeSurrounding("metadata[", "]") to values.last() }
        trackingEvents += TrackingEvent(call.member, call.query("event_type") ?: invalid("An event_type is needed"),
            call.query("resource_type") ?: invalid("A resource_type is needed"), call.query("resource_id") ?: "", metadata.toMap())
        json()
    }
}
