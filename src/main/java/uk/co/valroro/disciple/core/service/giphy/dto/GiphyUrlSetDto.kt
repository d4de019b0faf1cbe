/*
 * Up to three named renditions of one GIF, each possibly null.
 */
package uk.co.valroro.disciple.core.service.giphy.dto

data class GiphyUrlSetDto(
    val original: GiphyImageDto? = null,
    val fixed_height_downsampled: GiphyImageDto? = null,
    val fixed_height_small_still: GiphyImageDto? = null
)
