/*
 * get fetches a Retrofit from retrofitProvider on every call and passes it through the static
 * provideRallavikService, so both paths end in the same module call. create simply wraps the
 * constructor.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.rallavik.RallavikService;

/**
 * Builds the RallavikService from the ApiModule and a Retrofit instance.
 */
public final class RallavikServiceFactory implements Provider<RallavikService> {
  /**
   * Module whose provideRallavikService builds the service, held for the factory's whole lifetime.
   */
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RallavikServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Nothing is cached here; each get calls the module again.
   */
  @Override public RallavikService get() {
    return provideRallavikService(module, retrofitProvider.get());
  }

  public static RallavikServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RallavikServiceFactory(module, retrofitProvider);
  }

  /**
   * Delegates to provideRallavikService using the given Retrofit.
   */
  public static RallavikService provideRallavikService(ApiModule instance, Retrofit retrofit) {
    // The static method calls the module method of the same name, not itself. A null return throws
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideRallavikService(retrofit));
  }
}
