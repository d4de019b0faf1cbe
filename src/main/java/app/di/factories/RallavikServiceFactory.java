package app.di.factories;

import fe.a_2;

import nc.b_2;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.rallavik.RallavikService;

/**
 * Builds the RallavikService from the ApiModule and a Retrofit instance.
 */
public final class RallavikServiceFactory implements a_2<RallavikService> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RallavikServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public RallavikService get() {
    return provideRallavikService(module, retrofitProvider.get());
  }

  public static RallavikServiceFactory create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RallavikServiceFactory(module, retrofitProvider);
  }

  /**
   * Delegates to provideRallavikService using the given Retrofit.
   */
  public static RallavikService provideRallavikService(ApiModule instance, Retrofit retrofit) {
    return b_2.c(instance.provideRallavikService(retrofit));
  }
}
