/*
 * A list of conversations, empty by default, together with its required paging meta.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationsDto(
    val conversations: List<ConversationDto> = emptyList(),
    val meta: ConversationMetaDto
)
