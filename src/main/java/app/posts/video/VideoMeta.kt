package app.posts.video

/**
 * Pairs a video id with its URL, which may be null.
 */
data class VideoMeta(val id: Long, val url: String?)
