/*
 * Wraps a single LivestreamDto as an immutable data-class response value.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class LiveStreamStatusResponseDto(
    val livestream: LivestreamDto
)
