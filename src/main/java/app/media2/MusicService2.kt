/*
 * Names music services with a display label and an optional store link.
 */
package app.media2

enum class MusicService2(
    val serviceName: String,
    val marketUrl: String?
) {
    OTHER("Other", null),
    SPOTIFY("Spotify", "market://details?id=com.spotify.music"),
    APPLE_MUSIC("Apple Music", "")
}
