package app.feed.immersive;

import inject.MembersInjector;

import app.subscription.SubscriptionState;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Writes injected values straight into PaywallHolder fields. Each call overwrites any earlier
 * value, with no null check.
 */
public final class SessionInjector implements MembersInjector<VerticalPostContentAdapter.PaywallHolder> {
  public SessionInjector() {
  }

  public static void injectSession(VerticalPostContentAdapter.PaywallHolder instance, SubscriptionState subscriptionState) {
    instance.subscriptionRepository = subscriptionState;
  }

  public static void injectRepository(VerticalPostContentAdapter.PaywallHolder instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
