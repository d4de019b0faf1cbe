/*
 * Holds an array of friend wrappers with conversation meta; the generated equals and hashCode
 * compare the array by reference, not by its contents.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class FriendsListResponseDto(
        val friendships: Array<FriendResponseDto>,
        val meta: ConversationMetaDto
)
