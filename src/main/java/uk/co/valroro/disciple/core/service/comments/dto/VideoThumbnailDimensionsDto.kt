/*
 * Holds a video thumbnail's width and height; both must be given because neither has a default.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class VideoThumbnailDimensionsDto(
    val width: Int,
    val height: Int
)
