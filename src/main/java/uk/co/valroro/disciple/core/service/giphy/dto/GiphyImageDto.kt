/*
 * One GIF rendition: url, width, height, size, and optional webp and mp4 links.
 */
package uk.co.valroro.disciple.core.service.giphy.dto

data class GiphyImageDto(
    val url: String?,
    val width: Int = 0,
    val height: Int = 0,
    val size: Int = 0,
    val webp: String? = null,
    val mp4: String? = null
)
