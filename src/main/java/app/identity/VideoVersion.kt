package app.identity

/**
 * One rendition of a video: its stream, its thumbnail and its size in pixels.
 */
data class VideoVersion(
        val baseUrl: String?,
        val thumbnailUrl: String?,
        val width: Int,
        val height: Int)
