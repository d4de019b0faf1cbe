/*
 * Builds AnalyticsTrackerTarget instances for dependency injection. get creates a bare instance
 * through newInstance, then takes one value from each of the three providers and writes it onto
 * the instance through AnalyticsTrackerInjector's static setters, in tracker, repository, settings
 * order. The providers are read on each get call rather than at construction, so each instance
 * receives whatever the providers yield at that moment.
 */
package app.analytics;

import app.auth.vault.LoginDataVault;
import app.subscription.SubscriptionState;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Provider {
    public final Provider<AnalyticsTracker> trackerProvider;
    public final Provider<SubscriptionState> repositoryProvider;
    public final Provider<LoginDataVault> settingsProvider;

    public AnalyticsTrackerFactory(Provider<AnalyticsTracker> trackerProvider, Provider<SubscriptionState> repositoryProvider, Provider<LoginDataVault> settingsProvider) {
        this.trackerProvider = trackerProvider;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public AnalyticsTrackerTarget get() {
        AnalyticsTrackerTarget instance = newInstance();
        AnalyticsTrackerInjector.injectTracker(instance, this.trackerProvider.get());
        AnalyticsTrackerInjector.injectRepository(instance, this.repositoryProvider.get());
        AnalyticsTrackerInjector.injectSettings(instance, this.settingsProvider.get());
        return instance;
    }

    public static AnalyticsTrackerFactory create(Provider<AnalyticsTracker> trackerProvider, Provider<SubscriptionState> repositoryProvider, Provider<LoginDataVault> settingsProvider) {
        return new AnalyticsTrackerFactory(trackerProvider, repositoryProvider, settingsProvider);
    }

    /**
     * Returns an instance with no fields set; code calling this directly must assign the fields
     * itself, as get does.
     */
    public static AnalyticsTrackerTarget newInstance() {
        return new AnalyticsTrackerTarget();
    }
}
