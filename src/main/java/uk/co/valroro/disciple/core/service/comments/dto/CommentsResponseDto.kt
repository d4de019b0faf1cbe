/*
 * Pairs a list of comments with its pagination metadata; neither may be null.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto2

data class CommentsResponseDto(
        val meta: MetaPaginationDto2,
        val comments: List<CommentDto>
)
