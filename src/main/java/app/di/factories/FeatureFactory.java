/*
 * Supplies a BillingRepositoryFactory by calling AppModule.provideNotificationHandler with six
 * dependencies: a SubscriptionService, an AppRepository, an AnalyticsTrackerTarget, a
 * FacebookEventLogger, a StartupRepository and a SubscriptionState. The constructor and create
 * only record the module and the six providers, so no dependency is resolved until get() runs.
 * get() pulls one value from each provider and passes them to the static provideFeature, which
 * does the module call and converts a null return into a NullPointerException.
 */
package app.di.factories;

import app.analytics.AnalyticsTrackerTarget;

import app.startup2.StartupRepository;

import app.subscription.SubscriptionState;

import billing.BillingRepositoryFactory;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import subscription.SubscriptionService;

import uk.co.valroro.application.FacebookEventLogger;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class FeatureFactory implements Provider<BillingRepositoryFactory> {

    public final AppModule serviceModule;
    public final Provider<SubscriptionService> sessionProvider;
    public final Provider<AppRepository> appRepositoryProvider;
    public final Provider<AnalyticsTrackerTarget> dataSourceProvider;
    public final Provider<FacebookEventLogger> appConfigProvider;
    public final Provider<StartupRepository> eventBusProvider;
    public final Provider<SubscriptionState> schedulerProvider;

    public FeatureFactory(AppModule serviceModule, Provider<SubscriptionService> sessionProvider, Provider<AppRepository> appRepositoryProvider, Provider<AnalyticsTrackerTarget> dataSourceProvider, Provider<FacebookEventLogger> appConfigProvider, Provider<StartupRepository> eventBusProvider, Provider<SubscriptionState> schedulerProvider) {
        this.serviceModule = serviceModule;
        this.sessionProvider = sessionProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.appConfigProvider = appConfigProvider;
        this.eventBusProvider = eventBusProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static FeatureFactory create(AppModule serviceModule, Provider<SubscriptionService> sessionProvider, Provider<AppRepository> appRepositoryProvider, Provider<AnalyticsTrackerTarget> dataSourceProvider, Provider<FacebookEventLogger> appConfigProvider, Provider<StartupRepository> eventBusProvider, Provider<SubscriptionState> schedulerProvider) {
        return new FeatureFactory(serviceModule, sessionProvider, appRepositoryProvider, dataSourceProvider, appConfigProvider, eventBusProvider, schedulerProvider);
    }

    /**
     * Static, so callers holding all six values can build the object without providers. The
     * arguments are forwarded in the same order the module method declares them, and the non-null
     * check is the only logic added here.
     */
    public static BillingRepositoryFactory provideFeature(AppModule instance, SubscriptionService session, AppRepository appRepository, AnalyticsTrackerTarget dataSource, FacebookEventLogger appConfig, StartupRepository eventBus, SubscriptionState scheduler) {
        return Preconditions.checkNotNull(instance.provideNotificationHandler(session, appRepository, dataSource, appConfig, eventBus, scheduler));
    }

    @Override
    public BillingRepositoryFactory get() {
        // Each call resolves all six providers again, from sessionProvider to schedulerProvider,
        // so a provider that throws prevents the module method from running at all.
        return provideFeature(serviceModule, sessionProvider.get(), appRepositoryProvider.get(), dataSourceProvider.get(), appConfigProvider.get(), eventBusProvider.get(), schedulerProvider.get());
    }
}
