package app.identity

/**
 * The renditions of a video; any of them may be missing.
 */
data class VideoVersions(
        val lowQuality: VideoVersion?,
        val mediumQuality: VideoVersion?,
        val highQuality: VideoVersion?)
