/*
 * Holds one chat message: ids, livestream id, content, DateTime sent time, and author.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import org.joda.time.DateTime

data class ChatMessageDto(val id: String, val uuid: String, val livestreamId: String, val content: String, val sentAt: DateTime, val author: AuthorDto)
