/*
 * Fills the appRepository, videoRepository and subscriptionRepository fields of a
 * VerticalPostPagerAdapter. injectMembers takes one object from each of the three stored providers
 * and passes it to the matching static inject method, which assigns the field directly. The static
 * methods also work on their own with objects already at hand.
 */
package app.feed.immersive;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.subscription.SubscriptionState;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.video.VideoChainSource;

public final class RepositoryInjector implements MembersInjector<VerticalPostPagerAdapter> {
  private Provider<AppRepository> appRepositoryProvider;
  private Provider<VideoChainSource> videoChainSourceProvider;
  private Provider<SubscriptionState> subscriptionStateProvider;

  public RepositoryInjector(Provider<AppRepository> appRepositoryProvider, Provider<VideoChainSource> videoChainSourceProvider, Provider<SubscriptionState> subscriptionStateProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.videoChainSourceProvider = videoChainSourceProvider;
    this.subscriptionStateProvider = subscriptionStateProvider;
  }

  public static MembersInjector<VerticalPostPagerAdapter> create(Provider<AppRepository> appRepositoryProvider, Provider<VideoChainSource> videoChainSourceProvider, Provider<SubscriptionState> subscriptionStateProvider) {
    return new RepositoryInjector(appRepositoryProvider, videoChainSourceProvider, subscriptionStateProvider);
  }

  @Override
  public void injectMembers(VerticalPostPagerAdapter instance) {
    // Runs in declaration order, with one get() per provider per call.
    injectRepository(instance, appRepositoryProvider.get());
    injectTracker(instance, videoChainSourceProvider.get());
    injectSession(instance, subscriptionStateProvider.get());
  }

  /**
   * Providers stay null here, and injectMembers calls get() on each, so it needs an injector built
   * by create or the three-argument constructor.
   */
  public RepositoryInjector() {
  }

  public static void injectRepository(VerticalPostPagerAdapter instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  /**
   * Although it is named injectTracker, this method stores the VideoChainSource in the
   * videoRepository field.
   */
  public static void injectTracker(VerticalPostPagerAdapter instance, VideoChainSource videoChainSource) {
    instance.videoRepository = videoChainSource;
  }

  public static void injectSession(VerticalPostPagerAdapter instance, SubscriptionState subscriptionState) {
    instance.subscriptionRepository = subscriptionState;
  }
}
