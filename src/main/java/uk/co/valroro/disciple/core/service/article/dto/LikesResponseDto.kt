/*
 * Wraps a non-null list of LikeableDto entries under the property likes.
 */
package uk.co.valroro.disciple.core.service.article.dto

data class LikesResponseDto(
        val likes: List<LikeableDto>
)
