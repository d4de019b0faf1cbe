/*
 * Produces a PostFeedCache from a PubNubClient and an AppRepository via
 * ApiModule.provideMessagingService. On each call, get pulls the client first and the repository
 * second from their providers, then passes both to the static method, which refuses a null result.
 */
package app.di.factories;

import app.chat3.PubNubClient;

import app.feed.posts.PostFeedCache;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class ChatRepositoryFactory implements Provider<PostFeedCache> {
  public final ApiModule module;

  /**
   * Source of the PubNubClient passed as the first module argument.
   */
  public final Provider<PubNubClient> sessionProvider;

  /**
   * Source of the AppRepository passed as the second module argument.
   */
  public final Provider<AppRepository> repositoryProvider;

  public ChatRepositoryFactory(ApiModule module, Provider<PubNubClient> sessionProvider,
      Provider<AppRepository> repositoryProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public PostFeedCache get() {
    return provideChatRepository(module, sessionProvider.get(), repositoryProvider.get());
  }

  public static ChatRepositoryFactory create(ApiModule module,
      Provider<PubNubClient> sessionProvider, Provider<AppRepository> repositoryProvider) {
    return new ChatRepositoryFactory(module, sessionProvider, repositoryProvider);
  }

  public static PostFeedCache provideChatRepository(ApiModule instance, PubNubClient session,
      AppRepository repository) {
    // Throws NullPointerException if provideMessagingService returns null.
    return Preconditions.checkNotNull(instance.provideMessagingService(session, repository));
  }
}
