/*
 * Works out every view of the members from memberships on each read, with nothing cached. self and
 * others are split by relationship, and the text, party and unread checks build on those two.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

/**
 * A private conversation: its members and the last message sent in it, if any. The server gives
 * each member's relationship to the signed-in user, so the user's own membership is the one whose
 * relationship is SELF and the others are everyone else.
 */
class Conversation(
    override val id: String,
    val memberships: Array<ConversationMembership>,
    val lastMessage: ConversationMessage?
) : Identifiable {

    /**
     * With several SELF entries the first one wins; with none the result is null.
     */
    val self: ConversationMembership?
        get() = memberships.firstOrNull { it.user.relationship == Relationship.SELF }

    val others: List<ConversationMembership>
        get() = memberships.filter { it.user.relationship != Relationship.SELF }

    /**
     * The other member of a one-to-one conversation; throws when there is none.
     */
    val other: ConversationMembership
        get() = others.first()

    /**
     * A group conversation: more than one other member.
     */
    val isParty: Boolean
        get() = others.size > 1

    /**
     * The other members' names, comma separated, e.g. "Ann, Bob".
     */
    val othersText: String
        get() = others.joinToString(", ") { it.user.displayName }

    /**
     * True when the last message is not the one the signed-in user read last.
     */
    fun hasNewMessages(): Boolean {
        val message = lastMessage ?: return false
        // With no own membership, self is null and any last message counts as new; with no last
        // message there is nothing new.
        return message.id != self?.lastReadMessageId
    }
}
