/*
 * Wraps a single FriendDto in a data class with one friend field.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

 data class FriendResponseDto(
        val friend: FriendDto
)
