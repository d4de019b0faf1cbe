/*
 * Groups a video's id, quality versions, playlist and thumbnail data; id defaults to zero and
 * checkForAd to false.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class VideoDto constructor(
        val id: Long = 0,
        val versions: VideoVersionsDto,
        val playlistUrl: String?,
        val checkForAd: Boolean = false,
        val thumbnailUrl: String?,
        val thumbnailDimensions: VideoThumbnailDimensionsDto
)
