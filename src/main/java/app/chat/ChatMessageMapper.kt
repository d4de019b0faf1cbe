package app.chat

import app.chat2.ChatMessage
import uk.co.valroro.disciple.core.service.messaging.dto.ChatMessageDto

object ChatMessageMapper {

    /**
     * Keeps only author display name, content and send time in milliseconds.
     */
    fun map(entry: ChatMessageDto): ChatMessage {
        return ChatMessage(
            userName = entry.author.displayName,
            messageText = entry.content,
            time = entry.sentAt.millis)
    }
}
