/*
 * Holds an array of messages with conversation meta; equals and hashCode treat the array by
 * reference, not by its contents.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class MessagesResponseDto(
        val messages: Array<MessageDto>,
        val meta: ConversationMetaDto
)
