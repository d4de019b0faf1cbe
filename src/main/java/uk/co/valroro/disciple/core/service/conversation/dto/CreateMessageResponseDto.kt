/*
 * Wraps a single MessageDto, which cannot be null.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class CreateMessageResponseDto(
    val message: MessageDto
)
