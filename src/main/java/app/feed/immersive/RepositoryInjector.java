package app.feed.immersive;

import inject.MembersInjector;

import app.subscription.SubscriptionState;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.video.VideoChainSource;

/**
 * Each static method writes one adapter field directly. Names differ: injectTracker sets
 * videoRepository and injectSession sets subscriptionRepository.
 */
public final class RepositoryInjector implements MembersInjector<VerticalPostPagerAdapter> {
  public RepositoryInjector() {
  }

  public static void injectRepository(VerticalPostPagerAdapter instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectTracker(VerticalPostPagerAdapter instance, VideoChainSource videoChainSource) {
    instance.videoRepository = videoChainSource;
  }

  public static void injectSession(VerticalPostPagerAdapter instance, SubscriptionState subscriptionState) {
    instance.subscriptionRepository = subscriptionState;
  }
}
