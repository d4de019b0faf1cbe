package app.di.factories;

import app.chat3.PubNubClient;

import app.feed.posts.PostFeedStore;

import app.inapp.events.InAppEventHub;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Builds the PostFeedStore from the ApiModule, the InAppEventHub, a PubNubClient and the
 * AppRepository.
 */
public final class FeedRepositoryFactory implements a_2<PostFeedStore> {
  public final ApiModule module;

  public final a_2<InAppEventHub> settingsProvider;

  public final a_2<PubNubClient> sessionProvider;

  public final a_2<AppRepository> repositoryProvider;

  public FeedRepositoryFactory(ApiModule module, a_2<InAppEventHub> settingsProvider,
      a_2<PubNubClient> sessionProvider, a_2<AppRepository> repositoryProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Providers are queried in parameter order: settings, session, then repository.
   */
  @Override public PostFeedStore get() {
    return provideFeedRepository(module, settingsProvider.get(), sessionProvider.get(), repositoryProvider.get());
  }

  public static FeedRepositoryFactory create(ApiModule module,
      a_2<InAppEventHub> settingsProvider, a_2<PubNubClient> sessionProvider,
      a_2<AppRepository> repositoryProvider) {
    return new FeedRepositoryFactory(module, settingsProvider, sessionProvider, repositoryProvider);
  }

  /**
   * Argument order must match provideMessagingMapper: settings, session, repository. Reordering
   * same-typed arguments would compile only where the types differ.
   */
  public static PostFeedStore provideFeedRepository(ApiModule instance, InAppEventHub settings,
      PubNubClient session, AppRepository repository) {
    return b_2.c(instance.provideMessagingMapper(settings, session, repository));
  }
}
