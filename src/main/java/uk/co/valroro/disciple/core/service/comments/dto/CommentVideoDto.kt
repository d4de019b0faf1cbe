/*
 * Describes a comment video: id defaults to 0 and checkForAd to false, while versions and
 * thumbnailDimensions must be supplied.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentVideoDto (
        val id: Long = 0,
        val versions: CommentVideoVersionsDto,
        val playlistUrl: String?,
        val checkForAd: Boolean = false,
        val thumbnailUrl: String?,
        val thumbnailDimensions: VideoThumbnailDimensionsDto
)
