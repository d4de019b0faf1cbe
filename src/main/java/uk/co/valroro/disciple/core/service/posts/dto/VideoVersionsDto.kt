/*
 * Holds low, medium and high quality renditions, any of which may be null.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class VideoVersionsDto constructor(
        val lowQuality: VideoVersionDto?,
        val mediumQuality: VideoVersionDto?,
        val highQuality: VideoVersionDto?
)
