package app.feed.immersive;

import app.analytics.AnalyticsEventTracker;

import inject.MembersInjector;

import app.subscription.SubscriptionState;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Writes injected values straight into WebHolder fields. Each call overwrites the previous one and
 * does no null check.
 */
public final class DeepLinkInjector implements MembersInjector<VerticalPostContentAdapter.WebHolder> {
  public DeepLinkInjector() {
  }

  public static void injectRepository(VerticalPostContentAdapter.WebHolder instance,
      AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectDeepLinkExecutor(VerticalPostContentAdapter.WebHolder instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }

  /**
   * The AnalyticsEventTracker is stored in the field pnManager.
   */
  public static void injectTracker(VerticalPostContentAdapter.WebHolder instance,
      AnalyticsEventTracker pnManager) {
    instance.pnManager = pnManager;
  }

  public static void injectSession(VerticalPostContentAdapter.WebHolder instance,
      SubscriptionState subscriptionState) {
    instance.subscriptionRepository = subscriptionState;
  }
}
