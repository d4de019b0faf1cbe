package events

import uk.co.valroro.disciple.core.kernel.model.entity.Friend

/**
 * The relationship with this user changed (a friend request was sent, accepted or cancelled).
 */
data class FriendChangedEvent(val friend: Friend)
