package uk.co.valroro.disciple.core.repository.startup.model

import uk.co.valroro.disciple.core.deeplink.UnreadPostCounts
import uk.co.valroro.disciple.core.deeplink.stats.NotificationCountData
import uk.co.valroro.disciple.core.kernel.model.entity.Account

/**
 * Startup payload holding the user, counts, owned products and subscriptions, on-hold purchases
 * and an updates channel; unreadPostCounts and onHoldAndroidSubscriptionPurchases default to
 * empty.
 */
class StartupResponse(
        val user : Account?,
        val unreadMessagesCount: Int,
        val friendRequestsCount: Int,
        val unreadPostCounts : HashMap<String, Int> = HashMap(),
        val ownedProducts: List<StartupOwnedProduct>,
        val ownedSubscriptions: List<StartupOwnedSubscription>,
        val onHoldAndroidSubscriptionPurchases: List<OnHoldSubscriptions> = emptyList(),
        val unreadActivitiesTotalCount: Int?,
        val updatesChannel: String?
) {
    /**
     * Builds a new NotificationCountData from the friend-request count, the unread-message count
     * and the per-key unread post map wrapped in UnreadPostCounts. unreadActivitiesTotalCount is
     * not copied.
     */
    fun getNotificationCountData(): NotificationCountData
    {
        val notificationCountData = NotificationCountData()
        notificationCountData.setmPendingFriendRequests(friendRequestsCount)
        notificationCountData.unreadMessages = unreadMessagesCount
        val upd = UnreadPostCounts(unreadPostCounts)
        notificationCountData.setUnreadPostsData(upd)
        return notificationCountData
    }
}
