/*
 * Injects six dependencies into a SearchMembersFragment. The providers are saved by the
 * constructor or create, and injectMembers fetches one value from each and gives it to a matching
 * public static setter that writes one field. The lookups happen at injection time, not at
 * construction, and run again on each call. The setters can be used directly to assign a single
 * field from a value already at hand.
 */
package app.ui.list;

import archive.ArchiveRepository;

import app.analytics.AnalyticsEventTracker;
import app.conversation2.ConversationService;
import app.groups.GroupRepository;
import app.hashtags.HashtagRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

import subscription.SubscriptionService;

import uk.co.valroro.domain.search.SearchMembersFragment;

public final class SearchMembersFragmentInjector implements MembersInjector<SearchMembersFragment> {
    /**
     * The six providers are stored unchanged; nothing is fetched from them until injectMembers is
     * called.
     */
    private final Provider<ArchiveRepository> archiveRepositoryProvider;
    private final Provider<SubscriptionService> billingServiceProvider;
    private final Provider<ConversationService> conversationRepositoryProvider;
    private final Provider<GroupRepository> groupsRepositoryProvider;
    private final Provider<HashtagRepository> hashtagsRepositoryProvider;
    private final Provider<AnalyticsEventTracker> postTrackerProvider;

    public SearchMembersFragmentInjector(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<ConversationService> conversationRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<HashtagRepository> hashtagsRepositoryProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
        this.archiveRepositoryProvider = archiveRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
        this.postTrackerProvider = postTrackerProvider;
    }

    /**
     * Only calls the constructor with its arguments in order and returns the new injector under
     * the MembersInjector type.
     */
    public static MembersInjector<SearchMembersFragment> create(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<ConversationService> conversationRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<HashtagRepository> hashtagsRepositoryProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
        return new SearchMembersFragmentInjector(archiveRepositoryProvider, billingServiceProvider, conversationRepositoryProvider, groupsRepositoryProvider, hashtagsRepositoryProvider, postTrackerProvider);
    }

    @Override
    public void injectMembers(SearchMembersFragment instance) {
        // Fields are filled one at a time; if any provider throws, injection stops there, so the
        // fragment may be left with only some fields changed.
        injectArchiveRepository(instance, archiveRepositoryProvider.get());
        injectBillingService(instance, billingServiceProvider.get());
        injectConversationRepository(instance, conversationRepositoryProvider.get());
        injectGroupsRepository(instance, groupsRepositoryProvider.get());
        injectHashtagsRepository(instance, hashtagsRepositoryProvider.get());
        injectPostTracker(instance, postTrackerProvider.get());
    }

    /**
     * Direct assignment, so a null argument is stored without complaint.
     */
    public static void injectArchiveRepository(SearchMembersFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * Stores the SubscriptionService in the fragment's billingService field.
     */
    public static void injectBillingService(SearchMembersFragment instance,
                                            SubscriptionService billingService) {
        instance.billingService = billingService;
    }

    /**
     * The ConversationService argument is written to the field named conversationRepository.
     */
    public static void injectConversationRepository(SearchMembersFragment instance,
                                                    ConversationService conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }

    public static void injectGroupsRepository(SearchMembersFragment instance,
                                              GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    /**
     * Overwrites the hashtag repository field on every call, including repeated injections of the
     * same fragment.
     */
    public static void injectHashtagsRepository(SearchMembersFragment instance,
                                                HashtagRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    /**
     * The tracker argument is assigned to the fragment's postTracker field.
     */
    public static void injectPostTracker(SearchMembersFragment instance,
                                         AnalyticsEventTracker postTracker) {
        instance.postTracker = postTracker;
    }

}
