package uk.co.valroro.disciple.core.repository.conversation.model

import app.identity.Identifiable

/**
 * A private conversation: its members and the last message sent in it, if any.
 */
class Conversation(
    override val id: String,
    val memberships: Array<ConversationMembership>,
    val lastMessage: ConversationMessage?
) : Identifiable
