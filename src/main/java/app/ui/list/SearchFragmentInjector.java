package app.ui.list;

import archive.ArchiveRepository;

import app.analytics.AnalyticsEventTracker;
import app.conversation2.ConversationService;
import app.groups.GroupRepository;
import app.hashtags.HashtagRepository;

import dagger.MembersInjector;

import subscription.SubscriptionService;

import uk.co.valroro.domain.search.SearchFragment;

/**
 * Field injectors for SearchFragment; each one assigns a single field without validation, so call
 * order is free.
 */
public final class SearchFragmentInjector implements MembersInjector<SearchFragment> {

    public static void injectArchiveRepository(SearchFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * The SubscriptionService goes into the field named billingService.
     */
    public static void injectBillingService(SearchFragment instance, SubscriptionService billingService) {
        instance.billingService = billingService;
    }

    /**
     * The ConversationService goes into the field named conversationRepository.
     */
    public static void injectConversationRepository(SearchFragment instance, ConversationService conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }

    public static void injectGroupsRepository(SearchFragment instance, GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    public static void injectHashtagsRepository(SearchFragment instance, HashtagRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectPostTracker(SearchFragment instance, AnalyticsEventTracker postTracker) {
        instance.postTracker = postTracker;
    }

}
