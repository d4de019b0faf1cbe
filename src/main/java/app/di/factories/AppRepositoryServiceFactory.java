package app.di.factories;

import app.account.AccountApi;
import fe.a_2;
import nc.b_2;
import app.startup2.StartupRepository;
import app.subscription.SubscriptionState;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Supplies a SubscriptionState that ApiModule builds from the app repository, AccountApi and
 * StartupRepository.
 */
public final class AppRepositoryServiceFactory implements a_2<SubscriptionState> {
  public final ApiModule module;

  public final a_2<AppRepository> appRepositoryProvider;

  public final a_2<AccountApi> listenerProvider;

  public final a_2<StartupRepository> contextProvider;

  public AppRepositoryServiceFactory(ApiModule module,
      a_2<AppRepository> appRepositoryProvider, a_2<AccountApi> listenerProvider,
      a_2<StartupRepository> contextProvider) {
    this.module = module;
    this.appRepositoryProvider = appRepositoryProvider;
    this.listenerProvider = listenerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriptionState get() {
    // Arguments resolve left to right: app repository, then listener, then context. Any provider
    // that throws stops the build.
    return provide(module, appRepositoryProvider.get(), listenerProvider.get(), contextProvider.get());
  }

  public static AppRepositoryServiceFactory create(ApiModule module,
      a_2<AppRepository> appRepositoryProvider, a_2<AccountApi> listenerProvider,
      a_2<StartupRepository> contextProvider) {
    return new AppRepositoryServiceFactory(module, appRepositoryProvider, listenerProvider, contextProvider);
  }

  /**
   * Parameter order must match the ApiModule method. Swapping the provider arguments in get()
   * would break the call only where the types differ.
   */
  public static SubscriptionState provide(ApiModule module, AppRepository appRepository,
      AccountApi listener, StartupRepository context) {
    return b_2.c(module.provideCommentsRepository(appRepository, listener, context));
  }
}
