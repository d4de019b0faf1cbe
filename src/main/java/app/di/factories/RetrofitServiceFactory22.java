/*
 * Supplies an ActivitiesRepository from Retrofit through ApiModule.provideActivitiesApi; this is
 * the type ApplicationClientFactory takes as its second dependency. get() resolves Retrofit each
 * time and delegates to the static provide(), which throws a NullPointerException on a null
 * result.
 */
package app.di.factories;

import activities.ActivitiesRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory22 implements Provider<ActivitiesRepository> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory22(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivitiesRepository get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory22 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory22(module, retrofitProvider);
  }

  public static ActivitiesRepository provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideActivitiesApi(retrofit));
  }
}
