package app.di.factories;

import app.analytics.EventRecorder;

import app.config.ConfigurationRepository;

import app.logging.LiveStreamLogger;

import app.subscription.SubscriptionState;

import dagger.MembersInjector;

import uk.co.valroro.analytics.AnalyticsEventsFacade;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Static setters that fill DiscipleApplication's fields after the application object exists.
 */
public final class DiscipleApplicationMembersInjector implements MembersInjector<DiscipleApplication> {
  /**
   * Each setter writes a single field directly, with no null check.
   */
  public static void injectConfigurationService(DiscipleApplication instance,
      ConfigurationRepository configurationService) {
    instance.configurationService = configurationService;
  }

  public static void injectAppRepository(DiscipleApplication instance, AppRepository appRepository) {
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
