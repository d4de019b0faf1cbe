/*
 * Holds a snapshot of notification badge counts, built either empty or from a DeepLinkPushStats,
 * then changed locally through the setters and the per-wall reset. Unread messages and pending
 * friend requests default to 0 and stay 0 when the stats report null for them. The unread-post
 * counts object may end up null, so every method that reads it checks first.
 */
package uk.co.valroro.disciple.core.deeplink.stats;

import java.util.HashMap;
import java.util.Map;

import uk.co.valroro.disciple.core.deeplink.DeepLinkPushStats;
import uk.co.valroro.disciple.core.deeplink.UnreadPostCounts;

public class NotificationCountData {

    private int mUnreadMessages = 0;
    private int mPendingFriendRequests = 0;
    private UnreadPostCounts unreadPostCounts = new UnreadPostCounts();
    private int newActivitiesCount = 0;
    private String calculatedAt = null;
    private int totalNotificationsCount;

    public NotificationCountData () {}

    /**
     * Only the two message counts are null-guarded here; the post counts object is taken as given,
     * which is why getUnreadPostsData and resetUnreadPostCountsForWall accept a null one.
     */
    public NotificationCountData (DeepLinkPushStats stats) {
        if (stats.getUnreadMessages() != null) {
            this.mUnreadMessages = stats.getUnreadMessages();
        }

        if (stats.getPendingFriendRequests() != null) {
            this.mPendingFriendRequests = stats.getPendingFriendRequests();
        }

        this.unreadPostCounts = stats.getUnreadPostCounts();
        this.newActivitiesCount = stats.getNewActivitiesCount();
        this.totalNotificationsCount = stats.getTotalNotificationsCount();
        this.calculatedAt = stats.getCalculatedAt();

    }

    public String getCalculatedAt() {
        return calculatedAt;
    }


    /**
     * Adds the two fields, for example 3 unread messages and 2 pending requests give 5.
     */
    public int getMessagingBubbleCount(){
        return mPendingFriendRequests + mUnreadMessages;
    }

    public int getNewActivitiesCount() {
        return newActivitiesCount;
    }

    public int getTotalNotificationsCount() {
        return totalNotificationsCount;
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    /**
     * With no post counts held it returns a fresh empty map, so writes to that map are not kept
     * anywhere.
     */
    public Map<String, Integer> getUnreadPostsData() {
        if (unreadPostCounts != null) {
            return unreadPostCounts.getData();
        } else {
            return new HashMap<String, Integer>();
        }
    }

    public int getmPendingFriendRequests() {
        return mPendingFriendRequests;
    }

    /**
     * Does nothing when no post counts are held.
     */
    public void resetUnreadPostCountsForWall(String wallId) {
        if (unreadPostCounts != null) {
            unreadPostCounts.resetCount(wallId);
        }
    }

    public void setUnreadMessages(int unreadMessages) {
        mUnreadMessages = unreadMessages;
    }

    public void setUnreadPostsData(UnreadPostCounts unreadPostCounts) {
        this.unreadPostCounts = unreadPostCounts;
    }

    public void setmPendingFriendRequests(int pendingFriendRequests) {
        mPendingFriendRequests = pendingFriendRequests;
    }

    @Override
    public String toString() {
        return "NotificationCountData{" +
                "mUnreadMessages=" + mUnreadMessages +
                ", mPendingFriendRequests=" + mPendingFriendRequests +
                ", unreadPostCounts=" + unreadPostCounts +
                '}';
    }
}
