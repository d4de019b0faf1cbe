package app.dialog;

import billing.BillingRepositoryFactory;

import app.analytics.AnalyticsTrackerTarget;

import inject.MembersInjector;

import uk.co.valroro.application.FacebookEventLogger;

/**
 * These static setters fill BuyArchiveDialogFragment's injected fields by direct assignment. Each
 * field must stay accessible from this package, and each setter overwrites any earlier value.
 */
public final class FragmentInjector implements MembersInjector<BuyArchiveDialogFragment> {

    public static void injectBillingRepositoryFactory(BuyArchiveDialogFragment instance, BillingRepositoryFactory billingRepositoryFactory) {
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    public static void injectFacebookEventLogger(BuyArchiveDialogFragment instance, FacebookEventLogger facebookEventLogger) {
        instance.facebookEventLogger = facebookEventLogger;
    }

    public static void injectAnalyticsTracker(BuyArchiveDialogFragment instance, AnalyticsTrackerTarget analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }
}
