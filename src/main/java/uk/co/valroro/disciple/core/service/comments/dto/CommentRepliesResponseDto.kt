/*
 * Pairs a list of reply comments with MetaPaginationDto2 pagination metadata.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto2

class CommentRepliesResponseDto (
        val meta: MetaPaginationDto2,
        val replies: List<CommentDto>
)
