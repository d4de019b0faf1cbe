/*
 * Carries post and video ids plus ads-check and liked flags for opening a video.
 */
package app.post.model

data class VideoOpenData(
    val postId: String,
    val videoId: String,
    val checkForAds: Boolean,
    val liked: Boolean
)
