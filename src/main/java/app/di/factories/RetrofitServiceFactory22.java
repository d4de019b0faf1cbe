package app.di.factories;

import activities.ActivitiesRepository;
import fe.a_2;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies an ActivitiesRepository that ApiModule builds from a Retrofit instance.
 */
public final class RetrofitServiceFactory22 implements a_2<ActivitiesRepository> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory22(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivitiesRepository get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory22 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory22(module, retrofitProvider);
  }

  public static ActivitiesRepository provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideActivitiesApi(retrofit));
  }
}
