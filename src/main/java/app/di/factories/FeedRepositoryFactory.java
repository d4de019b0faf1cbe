/*
 * Produces a PostFeedStore from an InAppEventHub, a PubNubClient and an AppRepository by calling
 * ApiModule.provideMessagingMapper. get resolves the three dependencies left to right on every
 * call, so a failing earlier provider stops the later ones from being asked. The static
 * provideFeedRepository does the same work for callers holding ready values and throws on a null
 * result.
 */
package app.di.factories;

import app.chat3.PubNubClient;

import app.feed.posts.PostFeedStore;

import app.inapp.events.InAppEventHub;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class FeedRepositoryFactory implements Provider<PostFeedStore> {
  public final ApiModule module;

  /**
   * Source of the InAppEventHub, passed first to the module.
   */
  public final Provider<InAppEventHub> settingsProvider;

  public final Provider<PubNubClient> sessionProvider;

  public final Provider<AppRepository> repositoryProvider;

  public FeedRepositoryFactory(ApiModule module, Provider<InAppEventHub> settingsProvider,
      Provider<PubNubClient> sessionProvider, Provider<AppRepository> repositoryProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public PostFeedStore get() {
    // Argument order follows provideFeedRepository: event hub, then client, then repository.
    return provideFeedRepository(module, settingsProvider.get(), sessionProvider.get(), repositoryProvider.get());
  }

  public static FeedRepositoryFactory create(ApiModule module,
      Provider<InAppEventHub> settingsProvider, Provider<PubNubClient> sessionProvider,
      Provider<AppRepository> repositoryProvider) {
    return new FeedRepositoryFactory(module, settingsProvider, sessionProvider, repositoryProvider);
  }

  public static PostFeedStore provideFeedRepository(ApiModule instance, InAppEventHub settings,
      PubNubClient session, AppRepository repository) {
    // A null store from the module raises NullPointerException here.
    return Preconditions.checkNotNull(instance.provideMessagingMapper(settings, session, repository));
  }
}
