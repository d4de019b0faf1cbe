/*
 * Fills six fields of an existing DiscipleApplication with values from six providers.
 * injectMembers fetches each value and assigns it through a static helper in a fixed order:
 * configuration, app repository, analytics facade, event recorder, subscription state, then
 * logger. The helpers only write the field, so they can also be called one at a time with a ready
 * value. None of them checks for null.
 */
package app.di.factories;

import app.analytics.EventRecorder;

import app.config.ConfigurationRepository;

import app.logging.LiveStreamLogger;

import app.subscription.SubscriptionState;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.valroro.analytics.AnalyticsEventsFacade;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class DiscipleApplicationMembersInjector implements MembersInjector<DiscipleApplication> {
  private final Provider<ConfigurationRepository> configurationServiceProvider;
  private final Provider<AppRepository> appRepositoryProvider;
  private final Provider<AnalyticsEventsFacade> analyticsEventsFacadeProvider;
  /**
   * Supplies the EventRecorder that lands in the application's taplyticsTracker field.
   */
  private final Provider<EventRecorder> taplyticsTrackerProvider;
  /**
   * Supplies the SubscriptionState that lands in the subscriptionRepository field.
   */
  private final Provider<SubscriptionState> subscriptionRepositoryProvider;
  private final Provider<LiveStreamLogger> selsaTiaLoggerProvider;

  public DiscipleApplicationMembersInjector(Provider<ConfigurationRepository> configurationServiceProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<AnalyticsEventsFacade> analyticsEventsFacadeProvider,
      Provider<EventRecorder> taplyticsTrackerProvider,
      Provider<SubscriptionState> subscriptionRepositoryProvider,
      Provider<LiveStreamLogger> selsaTiaLoggerProvider) {
    this.configurationServiceProvider = configurationServiceProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.analyticsEventsFacadeProvider = analyticsEventsFacadeProvider;
    this.taplyticsTrackerProvider = taplyticsTrackerProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.selsaTiaLoggerProvider = selsaTiaLoggerProvider;
  }

  /**
   * Each provider is queried once per call, so injecting twice may assign different instances when
   * a provider is unscoped.
   */
  @Override
  public void injectMembers(DiscipleApplication instance) {
    // If a provider throws, fields set earlier stay set and the later ones keep whatever they held
    // before.
    injectConfigurationService(instance, configurationServiceProvider.get());
    injectAppRepository(instance, appRepositoryProvider.get());
    injectAnalyticsEventsFacade(instance, analyticsEventsFacadeProvider.get());
    injectTaplyticsTracker(instance, taplyticsTrackerProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectSelsaTiaLogger(instance, selsaTiaLoggerProvider.get());
  }

  public static void injectConfigurationService(DiscipleApplication instance,
      ConfigurationRepository configurationService) {
    // Writes straight to the field with no null check, replacing any earlier value.
    instance.configurationService = configurationService;
  }

  public static void injectAppRepository(DiscipleApplication instance, AppRepository appRepository) {
    // Same direct assignment as the other helpers. The last write wins if called again.
    instance.appRepository = appRepository;
  }

  public static void injectAnalyticsEventsFacade(DiscipleApplication instance,
      AnalyticsEventsFacade analyticsEventsFacade) {
    instance.analyticsEventsFacade = analyticsEventsFacade;
  }

  public static void injectTaplyticsTracker(DiscipleApplication instance,
      EventRecorder taplyticsTracker) {
    instance.taplyticsTracker = taplyticsTracker;
  }

  public static void injectSubscriptionRepository(DiscipleApplication instance,
      SubscriptionState subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  /**
   * The LiveStreamLogger is stored in selsaTiaLogger.
   */
  public static void injectSelsaTiaLogger(DiscipleApplication instance,
      LiveStreamLogger selsaTiaLogger) {
    instance.selsaTiaLogger = selsaTiaLogger;
  }
}
