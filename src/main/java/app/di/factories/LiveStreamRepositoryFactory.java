/*
 * Builds a LiveStreamRepository2 through AppModule.provideLiveStreamRepository from five
 * dependencies, each drawn from its own provider on every get. The static
 * provideLiveStreamRepository passes them on in the order received, and AppModule then reorders
 * them for the concrete repository's constructor. A null result is rejected with
 * NullPointerException.
 */
package app.di.factories;

import app.chat3.PubNubClient;

import app.config.ConfigurationRepository;

import app.groups.GroupRepository;

import livestream2.LiveStreamApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class LiveStreamRepositoryFactory implements Provider<LiveStreamRepository2> {
  public final AppModule appModule;

  /**
   * Supplies the LiveStreamApi, passed first.
   */
  public final Provider<LiveStreamApi> contentProvider;

  /**
   * Despite its name, this supplies the GroupRepository argument.
   */
  public final Provider<GroupRepository> streamingProvider;

  /**
   * Supplies the PubNubClient, passed third.
   */
  public final Provider<PubNubClient> sessionProvider;

  public final Provider<ConfigurationRepository> configProvider;

  public final Provider<AppRepository> repositoryProvider;

  public LiveStreamRepositoryFactory(AppModule appModule,
      Provider<LiveStreamApi> contentProvider, Provider<GroupRepository> streamingProvider,
      Provider<PubNubClient> sessionProvider, Provider<ConfigurationRepository> configProvider,
      Provider<AppRepository> repositoryProvider) {
    this.appModule = appModule;
    this.contentProvider = contentProvider;
    this.streamingProvider = streamingProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public LiveStreamRepository2 get() {
    // Provider order here lines up with the parameter order of provideLiveStreamRepository: api,
    // groups, client, configuration, app repository.
    return provideLiveStreamRepository(appModule, contentProvider.get(), streamingProvider.get(), sessionProvider.get(), configProvider.get(), repositoryProvider.get());
  }

  public static LiveStreamRepositoryFactory create(AppModule appModule,
      Provider<LiveStreamApi> contentProvider, Provider<GroupRepository> streamingProvider,
      Provider<PubNubClient> sessionProvider, Provider<ConfigurationRepository> configProvider,
      Provider<AppRepository> repositoryProvider) {
    return new LiveStreamRepositoryFactory(appModule, contentProvider, streamingProvider, sessionProvider, configProvider, repositoryProvider);
  }

  public static LiveStreamRepository2 provideLiveStreamRepository(AppModule instance,
      LiveStreamApi service, GroupRepository streamingProvider, PubNubClient session,
      ConfigurationRepository config, AppRepository repositoryProvider) {
    // The parameter named repositoryProvider holds an AppRepository value, not a provider.
    return Preconditions.checkNotNull(instance.provideLiveStreamRepository(service, streamingProvider, session, config, repositoryProvider));
  }
}
