/*
 * Supplies an AnalyticsService2 from Retrofit through ApiModule.provideAnalyticsApi; this is the
 * service AnalyticsRepositoryFactory consumes. get() resolves Retrofit on each call and delegates
 * to the static provide(), which throws a NullPointerException if the module returns null.
 */
package app.di.factories;

import analytics.AnalyticsService2;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory4 implements Provider<AnalyticsService2> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory4(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalyticsService2 get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory4 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory4(module, retrofitProvider);
  }

  public static AnalyticsService2 provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideAnalyticsApi(retrofit));
  }
}
