package app.identity

/**
 * A video attached to a post or a comment.
 */
data class Video2(
        val id: Long,
        val versions: VideoVersions,
        val playlistUrl: String?,
        val checkForAd: Boolean,
        val thumbnailUrl: String?,
        val thumbnailDimensions: ThumbnailDimensions)
