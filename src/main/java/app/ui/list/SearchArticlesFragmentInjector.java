package app.ui.list;

import archive.ArchiveRepository;

import app.analytics.AnalyticsEventTracker;
import app.conversation2.ConversationService;
import app.groups.GroupRepository;
import app.hashtags.HashtagRepository;

import dagger.MembersInjector;

import subscription.SubscriptionService;

import uk.co.valroro.domain.search.SearchArticlesFragment;

/**
 * Field injectors for SearchArticlesFragment, matching the set in SearchFragmentInjector; each
 * assigns one field without validation.
 */
public final class SearchArticlesFragmentInjector implements MembersInjector<SearchArticlesFragment> {

    public static void injectArchiveRepository(SearchArticlesFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * The SubscriptionService goes into the field named billingService.
     */
    public static void injectBillingService(SearchArticlesFragment instance,
                                            SubscriptionService billingService) {
        instance.billingService = billingService;
    }

    /**
     * The ConversationService goes into the field named conversationRepository.
     */
    public static void injectConversationRepository(SearchArticlesFragment instance,
                                                    ConversationService conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }

    public static void injectGroupsRepository(SearchArticlesFragment instance,
                                              GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    public static void injectHashtagsRepository(SearchArticlesFragment instance,
                                                HashtagRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectPostTracker(SearchArticlesFragment instance,
                                         AnalyticsEventTracker postTracker) {
        instance.postTracker = postTracker;
    }

}
