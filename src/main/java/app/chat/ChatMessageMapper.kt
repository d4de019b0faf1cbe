/*
 * Turns a chat DTO into a ChatMessage: author display name, content, and send time in milliseconds
 * as timeToken.
 */
package app.chat

import app.chat2.ChatMessage
import uk.co.valroro.disciple.core.service.messaging.dto.ChatMessageDto

object ChatMessageMapper {

    fun map(entry: ChatMessageDto): ChatMessage {
        return ChatMessage(
            user = entry.author.displayName,
            message = entry.content,
            timeToken = entry.sentAt.millis)
    }
}
