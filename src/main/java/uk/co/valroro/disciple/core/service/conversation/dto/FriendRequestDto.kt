/*
 * Immutable value holding a friend request's id, state text, and the sending and receiving users.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class FriendRequestDto(
        val id: Long,
        val state: String,
        val sender: RequestUserDto,
        val receiver: RequestUserDto
)
