/*
 * Search response holding the list of GIF results, empty by default.
 */
package uk.co.valroro.disciple.core.service.giphy.dto

data class GiphySearchResultDto(
        var data: List<GifResultDto> = emptyList()
)
