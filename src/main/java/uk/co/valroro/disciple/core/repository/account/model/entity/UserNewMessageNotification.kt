/*
 * One new-message notification: id, conversation id, text content, send time as a Joda DateTime,
 * and author.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

data class UserNewMessageNotification(
    val id: String,
    val conversationId: String,
    val content: String,
    val sentAt: DateTime,
    val author: FriendDto
)
