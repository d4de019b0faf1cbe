/*
 * Wraps a single ConversationDto, which cannot be null.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationResponseDto(
    val conversation: ConversationDto
)
