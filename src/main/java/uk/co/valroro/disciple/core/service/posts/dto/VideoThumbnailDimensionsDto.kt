/*
 * Holds a video thumbnail's width and height as required, non-null integers.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class VideoThumbnailDimensionsDto constructor(
        val width: Int,
        val height: Int
)
