/*
 * Holds one page of friend requests together with the pagination metadata for that page.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class RequestsResponseDto(
        val friendRequests: List<FriendRequestDto>,
        val meta: MetaPaginationDto
)
