package app.ui;

import app.account.AccountApi;
import app.di.factories.ExceptionWrapper;
import app.subscription.SubscriptionState;
import app.tabs.EventTracker;

import billing.BillingRepositoryFactory;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Method names do not match the fields they set; go by the assignment in each body.
 */
public final class ServiceMembersInjector implements MembersInjector<BaseActionBarFragment> {
    /**
     * Sets accountRepository despite the method name.
     */
    public static void injectTracker(BaseActionBarFragment instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }

    public static void injectNavigator(BaseActionBarFragment instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    /**
     * Sets appConnectivityError despite the method name.
     */
    public static void injectRouter(BaseActionBarFragment instance, ExceptionWrapper appConnectivityError) {
        instance.appConnectivityError = appConnectivityError;
    }

    public static void injectRepository(BaseActionBarFragment instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectPreferences(BaseActionBarFragment instance, BillingRepositoryFactory billingRepositoryFactory) {
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    /**
     * Sets subscriptionRepository despite the method name.
     */
    public static void injectImageLoader(BaseActionBarFragment instance, SubscriptionState subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }
}
