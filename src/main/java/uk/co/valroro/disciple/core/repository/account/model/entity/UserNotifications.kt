/*
 * Holds a user's notification counters and when they were calculated, and derives the messaging
 * badge count.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class UserNotifications(
    val unreadMessagesCount: Int,
    val friendRequestsCount: Int,
    val unreadPostsCount: Int,
    val unreadPostsCounts: Map<String, Int>?,
    val newActivitiesCount: Int,
    val totalNotificationsCount: Int,
    val calculatedAt: String
) {
    /**
     * Counts friend requests plus unread messages, so 2 requests and 3 messages give 5; posts and
     * activities are excluded.
     */
    val messagingBubbleCount: Int
        get() = friendRequestsCount + unreadMessagesCount
}
