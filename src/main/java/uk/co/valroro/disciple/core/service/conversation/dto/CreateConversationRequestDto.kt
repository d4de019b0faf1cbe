/*
 * Lists the recipient ids for a new conversation and defaults to an empty list.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

class CreateConversationRequestDto(
    val recipientIds: List<Long> = emptyList()
)
