/*
 * Pairs one comment's id, kept as a string, with its badges.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import uk.co.valroro.disciple.core.kernel.model.value.Badge

data class CommentBadgeDto (
        val commentId: String,
        val badges: List<Badge>
)
