/*
 * Sets six dependency fields on a SearchFragment by reading javax.inject Providers stored at
 * construction. injectMembers walks the providers in a fixed order, calls get() on each and passes
 * the value to a static setter that assigns one field of the fragment. The static setters also
 * work alone, taking the fragment and a ready value instead of a provider. Multiple injectMembers
 * calls repeat every lookup and overwrite every field.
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

import uk.co.valroro.domain.search.SearchFragment;

public final class SearchFragmentInjector implements MembersInjector<SearchFragment> {
    /**
     * Final provider fields, assigned once in the constructor and read on each injection; they are
     * never replaced afterwards.
     */
    private final Provider<ArchiveRepository> archiveRepositoryProvider;
    private final Provider<SubscriptionService> billingServiceProvider;
    private final Provider<ConversationService> conversationRepositoryProvider;
    private final Provider<GroupRepository> groupsRepositoryProvider;
    private final Provider<HashtagRepository> hashtagsRepositoryProvider;
    private final Provider<AnalyticsEventTracker> postTrackerProvider;

    public SearchFragmentInjector(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<ConversationService> conversationRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<HashtagRepository> hashtagsRepositoryProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
        this.archiveRepositoryProvider = archiveRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
        this.postTrackerProvider = postTrackerProvider;
    }

    /**
     * Static factory that builds the injector from the same six providers, in the same order as
     * the constructor, typed as MembersInjector.
     */
    public static MembersInjector<SearchFragment> create(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<ConversationService> conversationRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<HashtagRepository> hashtagsRepositoryProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
        return new SearchFragmentInjector(archiveRepositoryProvider, billingServiceProvider, conversationRepositoryProvider, groupsRepositoryProvider, hashtagsRepositoryProvider, postTrackerProvider);
    }

    @Override
    public void injectMembers(SearchFragment instance) {
        // Order matters only on failure: a throwing provider stops the method, and the fields set
        // before it stay set while the later ones are skipped.
        injectArchiveRepository(instance, archiveRepositoryProvider.get());
        injectBillingService(instance, billingServiceProvider.get());
        injectConversationRepository(instance, conversationRepositoryProvider.get());
        injectGroupsRepository(instance, groupsRepositoryProvider.get());
        injectHashtagsRepository(instance, hashtagsRepositoryProvider.get());
        injectPostTracker(instance, postTrackerProvider.get());
    }

    /**
     * Writes the archive repository straight into the fragment field, with no null check or copy.
     */
    public static void injectArchiveRepository(SearchFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * The subscription service goes into the field named billingService.
     */
    public static void injectBillingService(SearchFragment instance, SubscriptionService billingService) {
        instance.billingService = billingService;
    }

    /**
     * A ConversationService is stored in the field called conversationRepository.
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

    /**
     * The tracker is assigned to postTracker, the last field filled by injectMembers.
     */
    public static void injectPostTracker(SearchFragment instance, AnalyticsEventTracker postTracker) {
        instance.postTracker = postTracker;
    }

}
