/*
 * Holds one rendition's URLs and size; omitted width and height default to zero.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class VideoVersionDto(
        val baseUrl: String? = null,
        val thumbnailUrl: String? = null,
        val width: Int = 0,
        val height: Int = 0
)
