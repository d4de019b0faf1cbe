/*
 * Supplies a SubscriptionState by resolving an AppRepository, an AccountApi and a
 * StartupRepository and passing them, in that order, to ApiModule.provideCommentsRepository. get()
 * fetches each dependency from its provider on every call and forwards them to the static
 * provide(). provide() can also be called directly when the three values are already at hand.
 * Nothing is cached, so repeated get() calls repeat the module call.
 */
package app.di.factories;

import app.account.AccountApi;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.startup2.StartupRepository;
import app.subscription.SubscriptionState;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AppRepositoryServiceFactory implements Provider<SubscriptionState> {
  public final ApiModule module;

  public final Provider<AppRepository> appRepositoryProvider;

  public final Provider<AccountApi> listenerProvider;

  public final Provider<StartupRepository> contextProvider;

  public AppRepositoryServiceFactory(ApiModule module,
      Provider<AppRepository> appRepositoryProvider, Provider<AccountApi> listenerProvider,
      Provider<StartupRepository> contextProvider) {
    this.module = module;
    this.appRepositoryProvider = appRepositoryProvider;
    this.listenerProvider = listenerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriptionState get() {
    return provide(module, appRepositoryProvider.get(), listenerProvider.get(), contextProvider.get());
  }

  public static AppRepositoryServiceFactory create(ApiModule module,
      Provider<AppRepository> appRepositoryProvider, Provider<AccountApi> listenerProvider,
      Provider<StartupRepository> contextProvider) {
    return new AppRepositoryServiceFactory(module, appRepositoryProvider, listenerProvider, contextProvider);
  }

  public static SubscriptionState provide(ApiModule module, AppRepository appRepository,
      AccountApi listener, StartupRepository context) {
    // If the module method returns null, this throws a NullPointerException instead of returning
    // it.
    return Preconditions.checkNotNull(module.provideCommentsRepository(appRepository, listener, context));
  }
}
