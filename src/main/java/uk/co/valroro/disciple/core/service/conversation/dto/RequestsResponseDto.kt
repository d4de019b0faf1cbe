/*
 * A page of friend requests in a List with pagination meta; the List compares by contents, unlike
 * the arrays used in other response types here.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class RequestsResponseDto(
        val friendRequests: List<FriendRequestDto>,
        val meta: MetaPaginationDto
)
