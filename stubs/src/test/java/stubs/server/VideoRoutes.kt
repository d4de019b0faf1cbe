/*
 * A stand-in for the app's REST server, for tests and the start: the videos that posts carry, by
 * their id: where each plays from (its address, as a JSON string), and the advert the community
 * shows before a video that checks for one (here: videoAd; a video has none unless it is set).
 */
package stubs.server

import com.google.gson.JsonPrimitive

private val videoAdsOf = java.util.WeakHashMap<StandInServer, Video>()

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
}
