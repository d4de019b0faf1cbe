/*
 * Fills the dependency fields of a VerticalPostContentAdapter.WebHolder from four Dagger
 * providers. Either create or the four-argument constructor stores the providers. injectMembers
 * then calls get() once on each provider and hands the result to a static inject method, which
 * assigns it directly to a field of the holder. The static methods can also be called on their own
 * with ready objects, skipping the providers.
 */
package app.feed.immersive;

import app.analytics.AnalyticsEventTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.subscription.SubscriptionState;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class DeepLinkInjector implements MembersInjector<VerticalPostContentAdapter.WebHolder> {
  private Provider<AppRepository> appRepositoryProvider;
  private Provider<DeepLinkExecutor> deepLinkExecutorProvider;
  private Provider<AnalyticsEventTracker> pnManagerProvider;
  private Provider<SubscriptionState> subscriptionStateProvider;

  public DeepLinkInjector(Provider<AppRepository> appRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<AnalyticsEventTracker> pnManagerProvider, Provider<SubscriptionState> subscriptionStateProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.deepLinkExecutorProvider = deepLinkExecutorProvider;
    this.pnManagerProvider = pnManagerProvider;
    this.subscriptionStateProvider = subscriptionStateProvider;
  }

  public static MembersInjector<VerticalPostContentAdapter.WebHolder> create(Provider<AppRepository> appRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<AnalyticsEventTracker> pnManagerProvider, Provider<SubscriptionState> subscriptionStateProvider) {
    return new DeepLinkInjector(appRepositoryProvider, deepLinkExecutorProvider, pnManagerProvider, subscriptionStateProvider);
  }

  @Override
  public void injectMembers(VerticalPostContentAdapter.WebHolder instance) {
    // Fields are set in this fixed order, with one get() per provider per call; a holder injected
    // twice receives whatever each provider returns the second time.
    injectRepository(instance, appRepositoryProvider.get());
    injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    injectTracker(instance, pnManagerProvider.get());
    injectSession(instance, subscriptionStateProvider.get());
  }

  /**
   * Leaves every provider null, and injectMembers calls get() on each one, so it needs an instance
   * built through create or the four-argument constructor.
   */
  public DeepLinkInjector() {
  }

  public static void injectRepository(VerticalPostContentAdapter.WebHolder instance,
      AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectDeepLinkExecutor(VerticalPostContentAdapter.WebHolder instance,
      DeepLinkExecutor deepLinkExecutor) {
    // The DeepLinkExecutor lands in the holder's pnManager field, not in a field named after its
    // type.
    instance.pnManager = deepLinkExecutor;
  }

  /**
   * The AnalyticsEventTracker is stored in the field eventTracker.
   */
  public static void injectTracker(VerticalPostContentAdapter.WebHolder instance,
      AnalyticsEventTracker pnManager) {
    instance.eventTracker = pnManager;
  }

  public static void injectSession(VerticalPostContentAdapter.WebHolder instance,
      SubscriptionState subscriptionState) {
    instance.subscriptionRepository = subscriptionState;
  }
}
