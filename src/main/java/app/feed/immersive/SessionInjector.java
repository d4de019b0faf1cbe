/*
 * Fills the subscriptionRepository and appRepository fields of a
 * VerticalPostContentAdapter.PaywallHolder. injectMembers pulls one object from each stored
 * provider, session state first, and hands it to a static inject method that assigns the field
 * directly.
 */
package app.feed.immersive;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.subscription.SubscriptionState;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class SessionInjector implements MembersInjector<VerticalPostContentAdapter.PaywallHolder> {
  private Provider<SubscriptionState> subscriptionStateProvider;
  private Provider<AppRepository> appRepositoryProvider;

  public SessionInjector(Provider<SubscriptionState> subscriptionStateProvider, Provider<AppRepository> appRepositoryProvider) {
    this.subscriptionStateProvider = subscriptionStateProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static MembersInjector<VerticalPostContentAdapter.PaywallHolder> create(Provider<SubscriptionState> subscriptionStateProvider, Provider<AppRepository> appRepositoryProvider) {
    return new SessionInjector(subscriptionStateProvider, appRepositoryProvider);
  }

  @Override
  public void injectMembers(VerticalPostContentAdapter.PaywallHolder instance) {
    injectSession(instance, subscriptionStateProvider.get());
    injectRepository(instance, appRepositoryProvider.get());
  }

  /**
   * Both providers stay null, so only the static inject methods can be used from an instance made
   * this way.
   */
  public SessionInjector() {
  }

  /**
   * Stores a SubscriptionState into the field named subscriptionRepository.
   */
  public static void injectSession(VerticalPostContentAdapter.PaywallHolder instance, SubscriptionState subscriptionState) {
    instance.subscriptionRepository = subscriptionState;
  }

  public static void injectRepository(VerticalPostContentAdapter.PaywallHolder instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
