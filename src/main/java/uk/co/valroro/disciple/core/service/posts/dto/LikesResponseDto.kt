/*
 * Wraps a list of LikeableDto entries as one response body.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class LikesResponseDto(
    val likes: List<LikeableDto>
)
