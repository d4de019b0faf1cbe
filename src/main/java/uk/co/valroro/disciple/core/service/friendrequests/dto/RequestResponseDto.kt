/*
 * Wraps a single friend request, which may be absent and defaults to null.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

data class RequestResponseDto(val friendRequest: FriendRequestDto? = null)
