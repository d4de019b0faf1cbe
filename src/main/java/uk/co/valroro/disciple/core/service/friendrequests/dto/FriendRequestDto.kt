/*
 * Holds one friend request: its id, its state as text, and both users involved.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

data class FriendRequestDto(
        val id: Long,
        val state: String,
        val sender: RequestUserDto,
        val receiver: RequestUserDto
)
