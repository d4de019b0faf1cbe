/*
 * Dagger members injector that fills six fields of a BaseActionBarFragment from six providers.
 * injectMembers fetches one value per provider, in declaration order, and passes each to a static
 * setter that assigns one field. Each setter can also be called alone to set a single field.
 * BaseActionBarFragment sits in this package, so its fields need only package visibility for these
 * assignments.
 */
package app.ui;

import app.account.AccountApi;
import app.di.factories.ExceptionWrapper;
import app.subscription.SubscriptionState;
import app.tabs.EventTracker;

import billing.BillingRepositoryFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class ServiceMembersInjector implements MembersInjector<BaseActionBarFragment> {
    /**
     * Supplies the AccountApi that injectTracker stores as accountRepository.
     */
    private final Provider<AccountApi> accountRepositoryProvider;
    private final Provider<EventTracker> eventTrackerProvider;
    /**
     * Supplies the ExceptionWrapper stored in the fragment's appConnectivityError field.
     */
    private final Provider<ExceptionWrapper> appConnectivityErrorProvider;
    private final Provider<AppRepository> appRepositoryProvider;
    /**
     * Supplies the factory itself rather than a billing repository; the fragment receives it as
     * billingRepositoryFactory.
     */
    private final Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider;
    /**
     * Supplies the SubscriptionState stored as subscriptionRepository.
     */
    private final Provider<SubscriptionState> subscriptionRepositoryProvider;

    public ServiceMembersInjector(Provider<AccountApi> accountRepositoryProvider, Provider<EventTracker> eventTrackerProvider, Provider<ExceptionWrapper> appConnectivityErrorProvider, Provider<AppRepository> appRepositoryProvider, Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<SubscriptionState> subscriptionRepositoryProvider) {
        this.accountRepositoryProvider = accountRepositoryProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.appConnectivityErrorProvider = appConnectivityErrorProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.billingRepositoryFactoryProvider = billingRepositoryFactoryProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    }

    /**
     * Only stores the six providers; none is called until injectMembers runs.
     */
    public static MembersInjector<BaseActionBarFragment> create(Provider<AccountApi> accountRepositoryProvider, Provider<EventTracker> eventTrackerProvider, Provider<ExceptionWrapper> appConnectivityErrorProvider, Provider<AppRepository> appRepositoryProvider, Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<SubscriptionState> subscriptionRepositoryProvider) {
        return new ServiceMembersInjector(accountRepositoryProvider, eventTrackerProvider, appConnectivityErrorProvider, appRepositoryProvider, billingRepositoryFactoryProvider, subscriptionRepositoryProvider);
    }

    @Override
    public void injectMembers(BaseActionBarFragment instance) {
        // Each setter fills one field: injectTracker fills accountRepository, injectNavigator
        // eventTracker, injectRouter appConnectivityError, injectRepository appRepository,
        // injectPreferences billingRepositoryFactory, and injectImageLoader
        // subscriptionRepository.
        injectTracker(instance, accountRepositoryProvider.get());
        injectNavigator(instance, eventTrackerProvider.get());
        injectRouter(instance, appConnectivityErrorProvider.get());
        injectRepository(instance, appRepositoryProvider.get());
        injectPreferences(instance, billingRepositoryFactoryProvider.get());
        injectImageLoader(instance, subscriptionRepositoryProvider.get());
    }

    /**
     * Plain field assignment with no null check; whatever the provider returned is stored as is.
     */
    public static void injectTracker(BaseActionBarFragment instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }

    public static void injectNavigator(BaseActionBarFragment instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectRouter(BaseActionBarFragment instance, ExceptionWrapper appConnectivityError) {
        instance.appConnectivityError = appConnectivityError;
    }

    public static void injectRepository(BaseActionBarFragment instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectPreferences(BaseActionBarFragment instance, BillingRepositoryFactory billingRepositoryFactory) {
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    public static void injectImageLoader(BaseActionBarFragment instance, SubscriptionState subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }
}
