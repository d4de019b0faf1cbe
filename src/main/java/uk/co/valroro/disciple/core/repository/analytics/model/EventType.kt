/*
 * Lists the typed analytics events; sendAnalyticsEvent sends value as the event type and
 * resourceType.value as the resource type.
 */
package uk.co.valroro.disciple.core.repository.analytics.model

enum class EventType(val value: String, val resourceType: ResourceType) {
    /**
     * The video entries use slash-separated paths under analytics_event, while later entries such
     * as folder-view use hyphenated names.
     */
    TRACK_PLAY("analytics_event/track_play", ResourceType.VIDEO),
    VIDEO_PLAY("analytics_event/video_play", ResourceType.VIDEO),
    VIDEO_PLAY_START("analytics_event/video_play/start", ResourceType.VIDEO),
    VIDEO_PLAY_ABORT("analytics_event/video_play/abort", ResourceType.VIDEO),
    VIDEO_PLAY_FINISH("analytics_event/video_play/finish", ResourceType.VIDEO),
    SPONSORED_POST_VIEW("analytics_event/sponsored_post_view", ResourceType.POST),
    SPONSORED_POST_DETAIL_VIEW("analytics_event/sponsored_post_detail_view", ResourceType.POST),
    POST_IMAGE_LINK_TAP("analytics_event/post_image_link_tap", ResourceType.POST),
    WALL_VIEW("analytics_event/wall_view", ResourceType.USER),
    /**
     * Tagged with USER rather than POST, as WALL_VIEW is.
     */
    FOLDER_VIEW("folder-view", ResourceType.USER),
    POST_DETAIL_VISIT("analytics_event/post_detail_view", ResourceType.POST),
    /**
     * This entry and POST_FEED_ACTION_TAP carry the same value string and resource type, so the
     * request sent for either is identical.
     */
    POST_DETAIL_ACTION_TAP("post-feed-action-button-click", ResourceType.POST),
    POST_FEED_ACTION_TAP("post-feed-action-button-click", ResourceType.POST),
    /**
     * Every entry from here to the end, including the notification and list entries, reports
     * ResourceType.SEARCH.
     */
    SEARCH_OPEN("search-open", ResourceType.SEARCH),
    SEARCH_MEMBER_VIEW_ALL("search-member-view-all", ResourceType.SEARCH),
    SEARCH_MEMBER_CLICK("search-member-click", ResourceType.SEARCH),
    SEARCH_ARTICLE_VIEW_ALL("search-article-view-all", ResourceType.SEARCH),
    SEARCH_ARTICLE_CLICK("search-article-click", ResourceType.SEARCH),
    SEARCH_HASHTAG_CLICK("search-hashtag-click", ResourceType.SEARCH),
    NOTIFICATIONNS_OPENED("notification-opened", ResourceType.SEARCH),
    NOTIFICATIONNS_PROMPT_SHOWN("notifications-prompt-shown", ResourceType.SEARCH),
    NOTIFICATIONNS_PROMPT_SNOOZED("notifications-prompt-snoozed", ResourceType.SEARCH),
    NOTIFICATIONNS_PROMPT_AGREED("notifications-prompt-agreed", ResourceType.SEARCH),
    NOTIFICATIONNS_PROMPT_ENABLED("notifications-prompt-enabled", ResourceType.SEARCH),
    NOTIFICATIONNS_PROMPT_NOT_ENABLED("notifications-prompt-not-enabled", ResourceType.SEARCH),
    NOTIFICATIONNS_SETTINGS_OPENED("notifications-settings-opened", ResourceType.SEARCH),
    NOTIFICATIONNS_SETTINGS_CHANGED("notifications-settings-status-changed", ResourceType.SEARCH),
    /**
     * Avatar and view-all clicks are separate events for both lists.
     */
    LIST_NEW_MEMBERS_AVATAR_CLICK("list-new-members-avatar-click", ResourceType.SEARCH),
    LIST_NEW_MEMBERS_VIEW_ALL_CLICK("list-new-members-view-all-click", ResourceType.SEARCH),
    LIST_GROUP_ADMIN_AVATAR_CLICK("list-group-admin-avatar-click", ResourceType.SEARCH),
    LIST_GROUP_ADMIN_VIEW_ALL_CLICK("list-group-admin-view-all-click", ResourceType.SEARCH),
}
