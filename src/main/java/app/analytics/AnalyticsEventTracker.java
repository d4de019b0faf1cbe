/*
 * Turns app actions into analytics calls through three sinks held in public fields. Most track
 * methods put string metadata, the current time in milliseconds and an EventType value into an
 * EventDto and send it through the repository, either with an id (sendEvent) or without one
 * (sendEventWithoutId, used by list and folder events). Video methods skip EventDto and pass
 * bracketed keys straight to sendAnalyticsEvent, media posts bump counters on the tracker, and
 * flushNotifications hands off to the notifier. No state is kept between calls beyond the three
 * injected sinks.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.analytics.model.EventType;
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto;

public class AnalyticsEventTracker {
    /**
     * Read only by sendListEvent, which lowercases it to "android" for the type key; the video
     * methods write their own "Android" literal instead.
     */
    public final String platform = "Android";
    /**
     * Used here only by trackMediaPosted.
     */
    public AnalyticsTracker tracker;
    public Notifier notifier;
    /**
     * Receives every event built here except the media counters, through one of its three send
     * methods.
     */
    public AnalyticsRepository analyticsRepository;

    public AnalyticsEventTracker(AnalyticsTracker tracker, Notifier notifier, AnalyticsRepository analyticsRepository) {
        this.tracker = tracker;
        this.notifier = notifier;
        this.analyticsRepository = analyticsRepository;
    }

    /**
     * Writes the status as the string "true" or "false", and, unlike the prompt methods, makes its
     * own id from a fresh random UUID on each call.
     */
    public void trackNotificationSettingsChanged(boolean changed) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");
        metadata.put("status", Boolean.toString(changed));

        // The first EventDto argument is the empty string in every event built in this class, and
        // the timestamp is read here, when the event is built.
        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_SETTINGS_CHANGED.getValue());
        sendEvent(UUID.randomUUID().toString(), data);
    }

    /**
     * Same shape as the settings-changed event but with no status key.
     */
    public void trackNotificationSettingsOpened() {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_SETTINGS_OPENED.getValue());
        sendEvent(UUID.randomUUID().toString(), data);
    }

    /**
     * The four list click methods differ only in the EventType they pass to sendListEvent.
     */
    public void trackGroupAdminAvatarClick(GroupSource feedType, FeedSource source) {
        sendListEvent(EventType.LIST_GROUP_ADMIN_AVATAR_CLICK, feedType, source);
    }

    public void trackGroupAdminViewAllClick(GroupSource feedType, FeedSource source) {
        sendListEvent(EventType.LIST_GROUP_ADMIN_VIEW_ALL_CLICK, feedType, source);
    }

    public void trackNewMembersAvatarClick(GroupSource feedType, FeedSource source) {
        sendListEvent(EventType.LIST_NEW_MEMBERS_AVATAR_CLICK, feedType, source);
    }

    /**
     * For feedType GROUP and source SEE_ALL the map becomes feed_type "group", type "android",
     * location "see-all". A null feedType or source throws NullPointerException in the enum
     * getters before anything is sent.
     */
    public final void sendListEvent(EventType type, GroupSource feedType, FeedSource source) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("feed_type", GroupSource.getGroupSourceValue(feedType));
        metadata.put("type", platform.toLowerCase());
        metadata.put("location", FeedSource.getFeedSourceValue(source));

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), type.getValue());
        // Besides the event, passes the fixed number 23040 and the device API level from
        // Build.VERSION.SDK_INT as decimal strings, the same pair the id-carrying path sends.
        this.analyticsRepository.sendEventWithoutId(data, Integer.toString(23040), Integer.toString(android.os.Build.VERSION.SDK_INT));
    }

    public void trackNewMembersViewAllClick(GroupSource feedType, FeedSource source) {
        sendListEvent(EventType.LIST_NEW_MEMBERS_VIEW_ALL_CLICK, feedType, source);
    }

    /**
     * Only Meme and GIF add 1 to their own named counter; the other constants fall to the default
     * and record nothing. A null mediaType throws NullPointerException at the switch.
     */
    public void trackMediaPosted(MediaType2 mediaType) {
        switch (mediaType) {
            case Meme:
                tracker.incrementCounter("Total Memes Created", 1);
                break;
            case GIF:
                tracker.incrementCounter("Total GIFs Posted", 1);
                break;
            default:
                break;
        }
    }

    /**
     * The five prompt methods share this shape with a caller-supplied id, so the caller decides
     * which prompt events share an id.
     */
    public void trackPromptAgreed(String id) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_PROMPT_AGREED.getValue());
        sendEvent(id, data);
    }

    public void trackPromptEnabled(String id) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_PROMPT_ENABLED.getValue());
        sendEvent(id, data);
    }

    public void trackPromptNotEnabled(String id) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_PROMPT_NOT_ENABLED.getValue());
        sendEvent(id, data);
    }

    public void trackPromptShown(String id) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_PROMPT_SHOWN.getValue());
        sendEvent(id, data);
    }

    public void trackPromptSnoozed(String id) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("key", "android");

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.NOTIFICATIONNS_PROMPT_SNOOZED.getValue());
        sendEvent(id, data);
    }

    /**
     * Search inputs go into the map unchanged, so a null argument becomes a null value rather than
     * failing here.
     */
    public void trackSearchArticleClick(String id, String articleID, String query) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("article_id", articleID);
        metadata.put("query", query);

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.SEARCH_ARTICLE_CLICK.getValue());
        sendEvent(id, data);
    }

    public void trackSearchArticleViewAll(String id, String query, String articleID) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("article_id", articleID);
        metadata.put("query", query);

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.SEARCH_ARTICLE_VIEW_ALL.getValue());
        sendEvent(id, data);
    }

    public void trackSearchHashtagClick(String id, String query, String hashtag) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("query", query);
        metadata.put("hashtag", hashtag);

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.SEARCH_HASHTAG_CLICK.getValue());
        sendEvent(id, data);
    }

    /**
     * The second parameter goes under user_id and the third under query; the first is the event
     * id.
     */
    public void trackSearchMemberClick(String id, String query, String id2) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("user_id", query);
        metadata.put("query", id2);

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.SEARCH_MEMBER_CLICK.getValue());
        sendEvent(id, data);
    }

    /**
     * Here the third parameter goes under user_id and the second under query.
     */
    public void trackSearchMemberViewAll(String id, String query, String source) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("user_id", source);
        metadata.put("query", query);

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.SEARCH_MEMBER_VIEW_ALL.getValue());
        sendEvent(id, data);
    }

    /**
     * The metadata map is empty, so only id, time and type carry information.
     */
    public void trackSearchOpen(String id) {
        HashMap<String, String> metadata = new HashMap<>();

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.SEARCH_OPEN.getValue());
        sendEvent(id, data);
    }

    /**
     * Shared send path for every id-carrying event in this class.
     */
    public final void sendEvent(String id, EventDto data) {
        this.analyticsRepository.sendEvent(id, data, Integer.toString(23040), Integer.toString(android.os.Build.VERSION.SDK_INT));
    }

    /**
     * Like a list event, sent without an id, but with folder_id as the only key.
     */
    public void trackFolderView(String folderID) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("folder_id", folderID);

        EventDto data = new EventDto("", metadata, System.currentTimeMillis(), EventType.FOLDER_VIEW.getValue());
        this.analyticsRepository.sendEventWithoutId(data, Integer.toString(23040), Integer.toString(android.os.Build.VERSION.SDK_INT));
    }

    public void flushNotifications() {
        notifier.flush();
    }

    /**
     * Each constant carries the hyphenated string written to the location key.
     */
    public enum FeedSource {
        FEED("feed"), MORE_INFO("more-info"),SEE_ALL ("see-all");

        private String value;

        FeedSource(String feedSource) {
            value = feedSource;
        }

        /**
         * Static, so a null argument fails with NullPointerException here.
         */
        public static String getFeedSourceValue(FeedSource feedSource) {
            return feedSource.value;
        }
    }

    /**
     * Each constant carries the string for the feed_type key, e.g. ACTIVITY_FEED gives
     * "activity-feed".
     */
    public enum GroupSource {
        ACTIVITY_FEED("activity-feed"),
        GROUP("group")
        ;

        private String value;

        GroupSource(String feedType) {
            value = feedType;
        }

        public static String getGroupSourceValue(GroupSource feedSource) {
            return feedSource.value;
        }
    }

    public enum MediaType2 {
        None,
        GIF,
        Meme,
        Photo,
        Video,
        Sticker
    }

    /**
     * The post id goes to the repository apart from the metadata. postId must be non-null, since
     * the comparison unboxes it.
     */
    public void trackVideoPlayFinish(Long postId, long chosenVideoId, long intendedToPlayVideoId, boolean preroll) {
        Map<String, String> metadata = new HashMap<>();
        // A negative postId leaves out the post_id key, yet is still sent as the id argument, e.g.
        // -1 becomes "-1".
        if (postId >= 0) { metadata.put("metadata[post_id]", String.valueOf(postId)); }
        metadata.put("metadata[video_id]", String.valueOf(chosenVideoId));
        metadata.put("metadata[intended_video_id]", String.valueOf(intendedToPlayVideoId));
        metadata.put("metadata[preroll]", String.valueOf(preroll));
        metadata.put("metadata[event_source]", "Android");

        analyticsRepository.sendAnalyticsEvent(EventType.VIDEO_PLAY_FINISH, String.valueOf(postId), metadata);
    }

    /**
     * Same metadata as trackVideoPlayFinish; only the event type differs.
     */
    public void trackVideoPlayStart(Long postId, long chosenVideoId, long intendedToPlayVideoId, boolean preroll) {
        Map<String, String> metadata = new HashMap<>();
        if (postId >= 0) { metadata.put("metadata[post_id]", String.valueOf(postId)); }
        metadata.put("metadata[video_id]", String.valueOf(chosenVideoId));
        metadata.put("metadata[intended_video_id]", String.valueOf(intendedToPlayVideoId));
        metadata.put("metadata[preroll]", String.valueOf(preroll));
        metadata.put("metadata[event_source]", "Android");

        analyticsRepository.sendAnalyticsEvent(EventType.VIDEO_PLAY_START, String.valueOf(postId), metadata);
    }

    /**
     * Adds abort_time, the given position as a decimal string, to the start and finish metadata.
     */
    public void trackVideoPlayAbort(Long postId, long chosenVideoId, long intendedToPlayVideoId, boolean preroll, long positionAbortedAt) {
        Map<String, String> metadata = new HashMap<>();
        if (postId >= 0) { metadata.put("metadata[post_id]", String.valueOf(postId)); }
        metadata.put("metadata[video_id]", String.valueOf(chosenVideoId));
        metadata.put("metadata[intended_video_id]", String.valueOf(intendedToPlayVideoId));
        metadata.put("metadata[preroll]", String.valueOf(preroll));
        metadata.put("metadata[event_source]", "Android");
        metadata.put("metadata[abort_time]", String.valueOf(positionAbortedAt));

        analyticsRepository.sendAnalyticsEvent(EventType.VIDEO_PLAY_ABORT, String.valueOf(postId), metadata);
    }

}
