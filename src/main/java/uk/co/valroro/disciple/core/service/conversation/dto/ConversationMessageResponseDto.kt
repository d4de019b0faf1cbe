/*
 * Pairs a type string with a MessageDto; object needs backticks because it is a Kotlin keyword.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class ConversationMessageResponseDto(
    val type: String,
    val `object`: MessageDto
)
