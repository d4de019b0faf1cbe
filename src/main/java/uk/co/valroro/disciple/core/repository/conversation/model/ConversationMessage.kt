/*
 * An immutable message record; author is a second name for sender, and as a data class, two
 * messages with equal fields are equal.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

import app.identity.Identifiable
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

/**
 * One message of a private conversation; author is the sender.
 */
data class ConversationMessage(
    override val id: String,
    val conversationId: String,
    val content: String,
    val sentAt: DateTime,
    val sender: Friend
) : Identifiable {

    val author: Friend
        get() = sender
}
