/*
 * Holds one video rendition's URLs and pixel size; dimensions default to zero.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentVideoVersionDto(
    val baseUrl: String? = null,
    val thumbnailUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
