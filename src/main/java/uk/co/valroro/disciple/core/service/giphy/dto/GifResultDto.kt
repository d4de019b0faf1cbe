/*
 * One GIF result: id, url and optional image set; strings default empty.
 */
package uk.co.valroro.disciple.core.service.giphy.dto

data class GifResultDto(
    val id: String = "",
    val url: String = "",
    val images: GiphyUrlSetDto? = null
)
