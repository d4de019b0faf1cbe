package app.ui.list;

import archive.ArchiveRepository;

import app.analytics.AnalyticsEventTracker;
import app.conversation2.ConversationService;
import app.groups.GroupRepository;
import app.hashtags.HashtagRepository;

import dagger.MembersInjector;

import subscription.SubscriptionService;

import uk.co.valroro.domain.search.SearchMembersFragment;

/**
 * Field injectors for SearchMembersFragment, matching the set in SearchFragmentInjector; each
 * assigns one field without validation.
 */
public final class SearchMembersFragmentInjector implements MembersInjector<SearchMembersFragment> {

    public static void injectArchiveRepository(SearchMembersFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * The SubscriptionService goes into the field named billingService.
     */
    public static void injectBillingService(SearchMembersFragment instance,
                                            SubscriptionService billingService) {
        instance.billingService = billingService;
    }

    /**
     * The ConversationService goes into the field named conversationRepository.
     */
    public static void injectConversationRepository(SearchMembersFragment instance,
                                                    ConversationService conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }

    public static void injectGroupsRepository(SearchMembersFragment instance,
                                              GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    public static void injectHashtagsRepository(SearchMembersFragment instance,
                                                HashtagRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    public static void injectPostTracker(SearchMembersFragment instance,
                                         AnalyticsEventTracker postTracker) {
        instance.postTracker = postTracker;
    }

}
