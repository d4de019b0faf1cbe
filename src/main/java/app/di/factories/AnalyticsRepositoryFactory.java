/*
 * Supplies an AnalyticsRepository by taking an AnalyticsService2, an AppRepository and an
 * AccountApi from their providers and passing them to ApiModule.provideAnalyticsRepository. get()
 * and the static provide() share one path. get() resolves the three providers and then delegates
 * to provide(), which makes the module call and checks the result for null. Nothing is cached
 * here, so every get() call resolves each dependency again and calls the module method again.
 */
package app.di.factories;

import app.account.AccountApi;
import analytics.AnalyticsService2;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AnalyticsRepositoryFactory implements Provider<AnalyticsRepository> {
  public final ApiModule module;

  public final Provider<AnalyticsService2> sessionProvider;

  public final Provider<AppRepository> appRepositoryProvider;

  public final Provider<AccountApi> listenerProvider;

  public AnalyticsRepositoryFactory(ApiModule module,
      Provider<AnalyticsService2> sessionProvider,
      Provider<AppRepository> appRepositoryProvider, Provider<AccountApi> listenerProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public AnalyticsRepository get() {
    return provide(module, sessionProvider.get(), appRepositoryProvider.get(), listenerProvider.get());
  }

  public static AnalyticsRepositoryFactory create(ApiModule module,
      Provider<AnalyticsService2> sessionProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<AccountApi> listenerProvider) {
    return new AnalyticsRepositoryFactory(module, sessionProvider, appRepositoryProvider, listenerProvider);
  }

  public static AnalyticsRepository provide(ApiModule module, AnalyticsService2 session,
      AppRepository appRepository, AccountApi listener) {
    // Dagger's checkNotNull throws a NullPointerException when the module method returns null, so
    // a caller never receives a null repository.
    return Preconditions.checkNotNull(module.provideAnalyticsRepository(session, appRepository, listener));
  }
}
