package app.di.factories;

import app.chat3.PubNubClient;

import app.config.ConfigurationRepository;

import app.groups.GroupRepository;

import livestream2.LiveStreamApi;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

/**
 * Builds LiveStreamRepository2 from the AppModule and five provided dependencies.
 */
public final class LiveStreamRepositoryFactory implements a_2<LiveStreamRepository2> {
  public final AppModule appModule;

  public final a_2<LiveStreamApi> contentProvider;

  public final a_2<GroupRepository> streamingProvider;

  public final a_2<PubNubClient> sessionProvider;

  public final a_2<ConfigurationRepository> configProvider;

  public final a_2<AppRepository> repositoryProvider;

  public LiveStreamRepositoryFactory(AppModule appModule,
      a_2<LiveStreamApi> contentProvider, a_2<GroupRepository> streamingProvider,
      a_2<PubNubClient> sessionProvider, a_2<ConfigurationRepository> configProvider,
      a_2<AppRepository> repositoryProvider) {
    this.appModule = appModule;
    this.contentProvider = contentProvider;
    this.streamingProvider = streamingProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * All five providers are queried on each call, in constructor order.
   */
  @Override public LiveStreamRepository2 get() {
    return provideLiveStreamRepository(appModule, contentProvider.get(), streamingProvider.get(), sessionProvider.get(), configProvider.get(), repositoryProvider.get());
  }

  public static LiveStreamRepositoryFactory create(AppModule appModule,
      a_2<LiveStreamApi> contentProvider, a_2<GroupRepository> streamingProvider,
      a_2<PubNubClient> sessionProvider, a_2<ConfigurationRepository> configProvider,
      a_2<AppRepository> repositoryProvider) {
    return new LiveStreamRepositoryFactory(appModule, contentProvider, streamingProvider, sessionProvider, configProvider, repositoryProvider);
  }

  /**
   * The order here is api, groups, session, config, repository. AppModule then passes them to
   * LiveStreamRepositoryImpl2 as api, repository, config, session, groups, so any change must keep
   * both orders in step.
   */
  public static LiveStreamRepository2 provideLiveStreamRepository(AppModule instance,
      LiveStreamApi service, GroupRepository streamingProvider, PubNubClient session,
      ConfigurationRepository config, AppRepository repositoryProvider) {
    return b_2.c(instance.provideLiveStreamRepository(service, streamingProvider, session, config, repositoryProvider));
  }
}
