/*
 * Search results as a list of FriendDto users with pagination meta.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class SearchResponseDto(
        val users: List<FriendDto>,
        val meta: MetaPaginationDto
)
