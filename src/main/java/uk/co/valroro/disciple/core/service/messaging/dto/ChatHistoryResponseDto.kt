/*
 * Wraps a list of chat messages under the livestreamMessages field.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

data class ChatHistoryResponseDto(val livestreamMessages: List<ChatMessageDto>)
