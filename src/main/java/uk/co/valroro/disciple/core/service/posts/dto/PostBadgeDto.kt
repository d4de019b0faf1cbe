/*
 * Pairs a post id, held as a String, with its list of Badge values.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.kernel.model.value.Badge

data class PostBadgeDto(
        val postId: String,
        val badges: List<Badge>
)
