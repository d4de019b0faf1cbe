/*
 * Fills the tracker, repository and settings fields of an existing AnalyticsTrackerTarget.
 * injectMembers reads each provider once per call and assigns the results through the static
 * setters, which the factory also calls directly, so both paths write the fields the same way.
 * Each setter overwrites whatever the field already holds.
 */
package app.analytics;

import app.auth.vault.LoginDataVault;
import app.subscription.SubscriptionState;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AnalyticsTrackerInjector implements MembersInjector<AnalyticsTrackerTarget> {
    private final Provider<AnalyticsTracker> trackerProvider;
    private final Provider<SubscriptionState> subscriptionRepositoryProvider;
    private final Provider<LoginDataVault> settingsProvider;

    public AnalyticsTrackerInjector(Provider<AnalyticsTracker> trackerProvider, Provider<SubscriptionState> subscriptionRepositoryProvider, Provider<LoginDataVault> settingsProvider) {
        this.trackerProvider = trackerProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<AnalyticsTrackerTarget> create(Provider<AnalyticsTracker> trackerProvider, Provider<SubscriptionState> subscriptionRepositoryProvider, Provider<LoginDataVault> settingsProvider) {
        return new AnalyticsTrackerInjector(trackerProvider, subscriptionRepositoryProvider, settingsProvider);
    }

    @Override
    public void injectMembers(AnalyticsTrackerTarget instance) {
        injectTracker(instance, trackerProvider.get());
        injectRepository(instance, subscriptionRepositoryProvider.get());
        injectSettings(instance, settingsProvider.get());
    }

    public static void injectTracker(AnalyticsTrackerTarget instance, AnalyticsTracker tracker) {
        instance.tracker = tracker;
    }

    /**
     * The SubscriptionState value is stored in the field named repository.
     */
    public static void injectRepository(AnalyticsTrackerTarget instance, SubscriptionState subscriptionRepository) {
        instance.repository = subscriptionRepository;
    }

    /**
     * Stores the value as given, with no null check, so a null from the provider ends up in the
     * field.
     */
    public static void injectSettings(AnalyticsTrackerTarget instance, LoginDataVault settings) {
        instance.settings = settings;
    }

}
