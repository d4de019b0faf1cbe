/*
 * Holds an optional chat session in a mutable, open field that stays null until something sets it.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

open class ChatSessionResponseDto {
    var chatSession: ChatSessionDto? = null
}
