/*
 * Links a user to the id of the last message they read, kept as a string.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class MembershipDto(
        val lastReadMessageId: String,
        val user: FriendDto
)
