package app.di.factories;

import app.chat3.PubNubClient;

import app.feed.posts.PostFeedCache;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Builds the PostFeedCache from the ApiModule, a PubNubClient and the AppRepository.
 */
public final class ChatRepositoryFactory implements a_2<PostFeedCache> {
  public final ApiModule module;

  public final a_2<PubNubClient> sessionProvider;

  public final a_2<AppRepository> repositoryProvider;

  public ChatRepositoryFactory(ApiModule module, a_2<PubNubClient> sessionProvider,
      a_2<AppRepository> repositoryProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Both providers are queried on each call, the session first and then the repository.
   */
  @Override public PostFeedCache get() {
    return provideChatRepository(module, sessionProvider.get(), repositoryProvider.get());
  }

  public static ChatRepositoryFactory create(ApiModule module,
      a_2<PubNubClient> sessionProvider, a_2<AppRepository> repositoryProvider) {
    return new ChatRepositoryFactory(module, sessionProvider, repositoryProvider);
  }

  /**
   * Delegates to provideMessagingService; the argument order must match that method: session, then
   * repository.
   */
  public static PostFeedCache provideChatRepository(ApiModule instance, PubNubClient session,
      AppRepository repository) {
    return b_2.c(instance.provideMessagingService(session, repository));
  }
}
