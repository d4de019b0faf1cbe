/*
 * Gives both row kinds one id space: request ids get a "request-" prefix, so a request and a
 * conversation with the same raw id stay distinct.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

/**
 * A row of the conversation list: a pending friend request from a user, or a conversation.
 */
sealed class ConversationListItem(override val id: String) : Identifiable {

    class RequestItem(val friendRequest: Friend) : ConversationListItem("request-" + friendRequest.id)

    class ConversationItem(val conversation: Conversation) : ConversationListItem(conversation.id)
}
