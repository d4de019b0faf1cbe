/*
 * Holds the counters carried by a push notification, built by create from a Gson JsonObject. Each
 * field is read by one key through the getInt, getString and getUnreadPosts extensions. If the
 * object is null or a key is missing, totalCount, pendingFriendRequests, unreadMessages and
 * calculatedAt stay null, the two activity counts fall back to 0, and unreadPostCounts becomes an
 * empty UnreadPostCounts.
 */
package uk.co.valroro.disciple.core.deeplink

import com.google.gson.JsonObject

class DeepLinkPushStats(
    val unreadPostCounts: UnreadPostCounts = UnreadPostCounts(),
    val totalCount: Int? = null,
    val pendingFriendRequests: Int? = null,
    val unreadMessages: Int? = null,
    val newActivitiesCount: Int = 0,
    val totalNotificationsCount: Int = 0,
    val calculatedAt: String? = null

) {
    companion object {
        /**
         * The first three keys use snake_case and the next three use camelCase, so each must match
         * its payload's spelling exactly.
         */
        const val JSON_TOTAL_COUNT = "total_notifications_count"
        const val JSON_FRIENDS_REQ_COUNT = "friend_requests_count"
        const val JSON_MSG_UNREAD_COUNT = "unread_messages_count"
        const val JSON_NEW_ACTIVITIES_COUNT = "newActivitiesCount"
        const val JSON_TOTAL_NOTIFICATIONS_COUNT = "totalNotificationsCount"
        const val JSON_CALCULATED_AT = "calculatedAt"
        const val JSON_POST_UNREAD_COUNT_TS = "unread_post_counts"
        /**
         * Each call wraps its key in a one-element array, so getFirst checks only that key.
         */
        fun create(jsonData: JsonObject?): DeepLinkPushStats {
            val unreadPostCounts = jsonData?.getUnreadPosts(JSON_POST_UNREAD_COUNT_TS)
                ?: UnreadPostCounts()
            val totalCount = jsonData?.getInt(arrayOf(JSON_TOTAL_COUNT))
            val pendingFriendRequests = jsonData?.getInt(arrayOf(JSON_FRIENDS_REQ_COUNT))
            val unreadMessages = jsonData?.getInt(arrayOf(JSON_MSG_UNREAD_COUNT))
            // Unlike the three counts above, these two default to 0 rather than null.
            val newActivitiesCount = jsonData?.getInt(arrayOf(JSON_NEW_ACTIVITIES_COUNT)) ?: 0
            val totalNotificationsCount =
                jsonData?.getInt(arrayOf(JSON_TOTAL_NOTIFICATIONS_COUNT)) ?: 0
            val calculatedAt = jsonData?.getString(arrayOf(JSON_CALCULATED_AT))
            return DeepLinkPushStats(
                unreadPostCounts,
                totalCount,
                pendingFriendRequests,
                unreadMessages,
                newActivitiesCount,
                totalNotificationsCount,
                calculatedAt
            )
        }
    }
}
