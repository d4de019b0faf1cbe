/*
 * Supplies a ChatRepository built through ApiModule.provideMessagingRepository from seven
 * dependencies: an AccountApi, an AppRepository, a PubNubClient, a ChatApi, a SubscriptionState, a
 * LiveStreamRepository2 and a Gson. The constructor only stores the providers. get() resolves
 * every one of them on each call, in field order, and hands the values to the static provide().
 * provide() makes the module call and throws a NullPointerException on a null result.
 */
package app.di.factories;

import app.account.AccountApi;
import app.chat3.ChatApi;
import app.chat3.PubNubClient;
import com.google.gson.Gson;
import javax.inject.Provider;
import chat.ChatRepository;
import dagger.internal.Preconditions;
import app.subscription.SubscriptionState;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class LiveStreamServiceFactory implements Provider<ChatRepository> {
  public final ApiModule module;

  public final Provider<AccountApi> listenerProvider;

  public final Provider<AppRepository> appRepositoryProvider;

  public final Provider<PubNubClient> pubNubClientProvider;

  public final Provider<ChatApi> chatApiProvider;

  /**
   * SubscriptionState is the type AppRepositoryServiceFactory supplies, and that factory also
   * needs an AppRepository and an AccountApi. Resolving this provider may therefore resolve those
   * types a second time within one get() call.
   */
  public final Provider<SubscriptionState> repositoryProvider;

  public final Provider<LiveStreamRepository2> liveStreamRepositoryProvider;

  public final Provider<Gson> gsonProvider;

  public LiveStreamServiceFactory(ApiModule module, Provider<AccountApi> listenerProvider,
      Provider<AppRepository> appRepositoryProvider, Provider<PubNubClient> pubNubClientProvider,
      Provider<ChatApi> chatApiProvider, Provider<SubscriptionState> repositoryProvider,
      Provider<LiveStreamRepository2> liveStreamRepositoryProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.pubNubClientProvider = pubNubClientProvider;
    this.chatApiProvider = chatApiProvider;
    this.repositoryProvider = repositoryProvider;
    this.liveStreamRepositoryProvider = liveStreamRepositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ChatRepository get() {
    // Java evaluates arguments left to right, so if one provider throws, the later ones are never
    // asked. The argument order must match provide()'s parameter list, which the compiler checks
    // only by type; here every parameter has a distinct type.
    return provide(module, listenerProvider.get(), appRepositoryProvider.get(), pubNubClientProvider.get(), chatApiProvider.get(), repositoryProvider.get(), liveStreamRepositoryProvider.get(), gsonProvider.get());
  }

  public static LiveStreamServiceFactory create(ApiModule module,
      Provider<AccountApi> listenerProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<PubNubClient> pubNubClientProvider, Provider<ChatApi> chatApiProvider,
      Provider<SubscriptionState> repositoryProvider,
      Provider<LiveStreamRepository2> liveStreamRepositoryProvider, Provider<Gson> gsonProvider) {
    return new LiveStreamServiceFactory(module, listenerProvider, appRepositoryProvider, pubNubClientProvider, chatApiProvider, repositoryProvider, liveStreamRepositoryProvider, gsonProvider);
  }

  public static ChatRepository provide(ApiModule module, AccountApi listener,
      AppRepository appRepository, PubNubClient pubNubClient, ChatApi chatApi, SubscriptionState repository,
      LiveStreamRepository2 liveStreamRepository, Gson gson) {
    return Preconditions.checkNotNull(module.provideMessagingRepository(listener, appRepository, pubNubClient, chatApi, repository, liveStreamRepository, gson));
  }
}
