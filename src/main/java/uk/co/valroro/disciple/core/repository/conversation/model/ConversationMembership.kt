package uk.co.valroro.disciple.core.repository.conversation.model

import uk.co.valroro.disciple.core.kernel.model.entity.Friend

/**
 * A member of a conversation and the id of the last message that member has read.
 */
data class ConversationMembership(
    val lastReadMessageId: String,
    val user: Friend
)
