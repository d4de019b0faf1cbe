/*
 * Dagger members injector for BuyArchiveDialogFragment that fills three fields: a billing
 * repository factory, a Facebook event logger and an analytics tracker. Each field has its own
 * provider, read once per injectMembers call, and a static inject method that assigns the field
 * directly. The fields must therefore be visible within the package.
 */
package app.dialog;

import billing.BillingRepositoryFactory;

import app.analytics.AnalyticsTrackerTarget;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.application.FacebookEventLogger;

public final class FragmentInjector implements MembersInjector<BuyArchiveDialogFragment> {
    private final Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider;
    private final Provider<FacebookEventLogger> facebookEventLoggerProvider;
    private final Provider<AnalyticsTrackerTarget> analyticsTrackerProvider;

    /**
     * Providers are stored rather than their values, so each injection reads them afresh.
     */
    public FragmentInjector(Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<FacebookEventLogger> facebookEventLoggerProvider, Provider<AnalyticsTrackerTarget> analyticsTrackerProvider) {
        this.billingRepositoryFactoryProvider = billingRepositoryFactoryProvider;
        this.facebookEventLoggerProvider = facebookEventLoggerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    public static MembersInjector<BuyArchiveDialogFragment> create(Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<FacebookEventLogger> facebookEventLoggerProvider, Provider<AnalyticsTrackerTarget> analyticsTrackerProvider) {
        return new FragmentInjector(billingRepositoryFactoryProvider, facebookEventLoggerProvider, analyticsTrackerProvider);
    }

    @Override
    public void injectMembers(BuyArchiveDialogFragment instance) {
        // The three fields are assigned one after another in this order; if a provider throws, the
        // fields after it stay unset.
        injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
        injectFacebookEventLogger(instance, facebookEventLoggerProvider.get());
        injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    }

    public static void injectBillingRepositoryFactory(BuyArchiveDialogFragment instance, BillingRepositoryFactory billingRepositoryFactory) {
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    public static void injectFacebookEventLogger(BuyArchiveDialogFragment instance, FacebookEventLogger facebookEventLogger) {
        instance.facebookEventLogger = facebookEventLogger;
    }

    public static void injectAnalyticsTracker(BuyArchiveDialogFragment instance, AnalyticsTrackerTarget analyticsTracker) {
        // The tracker goes into the field named analytics, not analyticsTracker, so renaming
        // either side must keep the two paired.
        instance.analytics = analyticsTracker;
    }
}
