/*
 * A conversation's id, its memberships, and its last message, which may be null.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationDto(
    val id: String,
    val memberships: Array<MembershipDto>,
    val lastMessage: MessageDto?
)
