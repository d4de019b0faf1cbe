/*
 * Wraps a list of PostBadgeDto entries under the field name badges.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PostBadgesResponseDto(
        val badges: List<PostBadgeDto>
)
