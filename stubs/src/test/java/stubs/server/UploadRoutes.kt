/*
 * A stand-in for the app's REST server, for tests and the start: the upload parameters (POST
 * /api/v1/federated_credentials), a bucket and a key prefix of the member's on the S3 stand-in
 * (stubs/s3/S3StandIn) and session credentials that it takes for them; the videos posts carry, served
 * from where the app uploaded them (no other qualities are made).
 */
package stubs.server

fun StandInServer.uploadRoutes() {
    route("POST", "/api/v1/federated_credentials") { call ->
        val credentials = s3.issue("community-uploads", "members/${call.member.id}")
        json("policy" to json("bucket" to credentials.bucket, "key_prefix" to credentials.keyPrefix),
            "credentials" to json("access_key_id" to credentials.accessKeyId, "secret_access_key" to credentials.secretAccessKey,
                "session_token" to credentials.sessionToken, "expiration" to credentials.expiration.iso()))
    }
}

/** An uploaded video, at the address the app uploaded it to. */
class Video(val id: Long, val url: String)

fun StandInServer.videoJson(video: Video) = json("id" to video.id, "versions" to json(
    "low_quality" to json("base_url" to video.url, "thumbnail_url" to null, "width" to 0, "height" to 0),
    "medium_quality" to null, "high_quality" to null),
    "playlist_url" to video.url, "check_for_ad" to (videoAd != null), "thumbnail_url" to null,
    "thumbnail_dimensions" to json("width" to 0, "height" to 0))
