package app.analytics;

import app.auth.vault.LoginDataVault;
import app.subscription.SubscriptionState;
import dagger.MembersInjector;

/**
 * Static field setters for AnalyticsTrackerTarget; the factory calls all three before it hands the
 * instance out.
 */
public final class AnalyticsTrackerInjector implements MembersInjector<AnalyticsTrackerTarget> {

    public static void injectTracker(AnalyticsTrackerTarget instance, AnalyticsTracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectRepository(AnalyticsTrackerTarget instance, SubscriptionState subscriptionRepository) {
        instance.repository = subscriptionRepository;
    }

    public static void injectSettings(AnalyticsTrackerTarget instance, LoginDataVault settings) {
        instance.settings = settings;
    }

}
