package app.analytics;

import app.auth.vault.LoginDataVault;
import app.subscription.SubscriptionState;

/**
 * Builds an AnalyticsTrackerTarget and fills in its tracker, repository and settings, each pulled
 * fresh from its provider on every get().
 */
public final class AnalyticsTrackerFactory implements fe.a_2 {
    public final fe.a_2<AnalyticsTracker> trackerProvider;
    public final fe.a_2<SubscriptionState> repositoryProvider;
    public final fe.a_2<LoginDataVault> settingsProvider;

    public AnalyticsTrackerFactory(fe.a_2<AnalyticsTracker> trackerProvider, fe.a_2<SubscriptionState> repositoryProvider, fe.a_2<LoginDataVault> settingsProvider) {
        this.trackerProvider = trackerProvider;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public AnalyticsTrackerTarget get() {
        // Every get() returns a new instance; nothing is cached between calls.
        AnalyticsTrackerTarget instance = newInstance();
        AnalyticsTrackerInjector.injectTracker(instance, this.trackerProvider.get());
        AnalyticsTrackerInjector.injectRepository(instance, this.repositoryProvider.get());
        AnalyticsTrackerInjector.injectSettings(instance, this.settingsProvider.get());
        return instance;
    }

    public static AnalyticsTrackerFactory create(fe.a_2<AnalyticsTracker> trackerProvider, fe.a_2<SubscriptionState> repositoryProvider, fe.a_2<LoginDataVault> settingsProvider) {
        return new AnalyticsTrackerFactory(trackerProvider, repositoryProvider, settingsProvider);
    }

    public static AnalyticsTrackerTarget newInstance() {
        return new AnalyticsTrackerTarget();
    }
}
