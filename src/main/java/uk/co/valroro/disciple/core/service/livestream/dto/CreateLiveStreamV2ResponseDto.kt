/*
 * Wraps a single LivestreamDto as an immutable data-class response value.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class CreateLiveStreamV2ResponseDto(
    val livestream: LivestreamDto
)
