/*
 * Pairs a type string with a message; the backticks let the Kotlin keyword object serve as the
 * property name.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class MessageResponseDto(
        val type: String,
        val `object`: MessageDto
)
