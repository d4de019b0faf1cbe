/*
 * Wraps a single LivestreamDto, in the same shape as the create and status responses.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class FetchLiveStreamUrlResponseDto(
    val livestream: LivestreamDto
)
