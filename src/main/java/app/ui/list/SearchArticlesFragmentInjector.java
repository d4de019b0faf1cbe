/*
 * Copies six dependencies into a SearchArticlesFragment's fields from javax.inject Providers. The
 * constructor or create stores the providers. injectMembers pulls one value from each in a fixed
 * order (archive, billing, conversation, groups, hashtags, tracker) and hands it to a public
 * static setter that assigns the field directly. Because the setters are static and public, one
 * field can be replaced without building the injector. The SearchFragment and
 * SearchMembersFragment injectors use the same six provider types in the same order.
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

import uk.co.valroro.domain.search.SearchArticlesFragment;

public final class SearchArticlesFragmentInjector implements MembersInjector<SearchArticlesFragment> {
    /**
     * Holding providers instead of instances defers each lookup until injectMembers runs and
     * repeats it on every call.
     */
    private final Provider<ArchiveRepository> archiveRepositoryProvider;
    private final Provider<SubscriptionService> billingServiceProvider;
    private final Provider<ConversationService> conversationRepositoryProvider;
    private final Provider<GroupRepository> groupsRepositoryProvider;
    private final Provider<HashtagRepository> hashtagsRepositoryProvider;
    private final Provider<AnalyticsEventTracker> postTrackerProvider;

    public SearchArticlesFragmentInjector(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<ConversationService> conversationRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<HashtagRepository> hashtagsRepositoryProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
        this.archiveRepositoryProvider = archiveRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
        this.postTrackerProvider = postTrackerProvider;
    }

    /**
     * create does nothing beyond calling the constructor with its six arguments unchanged and
     * returning the result as the MembersInjector interface.
     */
    public static MembersInjector<SearchArticlesFragment> create(Provider<ArchiveRepository> archiveRepositoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<ConversationService> conversationRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<HashtagRepository> hashtagsRepositoryProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
        return new SearchArticlesFragmentInjector(archiveRepositoryProvider, billingServiceProvider, conversationRepositoryProvider, groupsRepositoryProvider, hashtagsRepositoryProvider, postTrackerProvider);
    }

    @Override
    public void injectMembers(SearchArticlesFragment instance) {
        // A provider's get() runs just before its setter, so if one throws, the fields already
        // assigned keep their new values and the remaining ones keep whatever they held before.
        injectArchiveRepository(instance, archiveRepositoryProvider.get());
        injectBillingService(instance, billingServiceProvider.get());
        injectConversationRepository(instance, conversationRepositoryProvider.get());
        injectGroupsRepository(instance, groupsRepositoryProvider.get());
        injectHashtagsRepository(instance, hashtagsRepositoryProvider.get());
        injectPostTracker(instance, postTrackerProvider.get());
    }

    /**
     * Plain field assignment with no check, so a null from the provider is stored as null.
     */
    public static void injectArchiveRepository(SearchArticlesFragment instance, ArchiveRepository archiveRepository) {
        instance.archiveRepository = archiveRepository;
    }

    /**
     * The SubscriptionService is stored in the fragment's field named billingService.
     */
    public static void injectBillingService(SearchArticlesFragment instance,
                                            SubscriptionService billingService) {
        instance.billingService = billingService;
    }

    /**
     * A ConversationService is written to the field named conversationRepository.
     */
    public static void injectConversationRepository(SearchArticlesFragment instance,
                                                    ConversationService conversationRepository) {
        instance.conversationRepository = conversationRepository;
    }

    public static void injectGroupsRepository(SearchArticlesFragment instance,
                                              GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    /**
     * Like the other setters, this overwrites any value already in the field, so calling
     * injectMembers twice replaces every field.
     */
    public static void injectHashtagsRepository(SearchArticlesFragment instance,
                                                HashtagRepository hashtagsRepository) {
        instance.hashtagsRepository = hashtagsRepository;
    }

    /**
     * The AnalyticsEventTracker ends up in the fragment's postTracker field.
     */
    public static void injectPostTracker(SearchArticlesFragment instance,
                                         AnalyticsEventTracker postTracker) {
        instance.postTracker = postTracker;
    }

}
