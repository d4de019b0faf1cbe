/*
 * Targets a conversation by numeric id and nests the message parameters inside it.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

class CreateMessageRequestDto(
    val conversationId: Long,
    val content: CreateMessageParamsDto
)
