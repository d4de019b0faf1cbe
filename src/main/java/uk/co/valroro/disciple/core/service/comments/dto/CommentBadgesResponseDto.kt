/*
 * Wraps a list of per-comment badge entries as one response.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentBadgesResponseDto (
        val badges: List<CommentBadgeDto>
)
