package app.di.factories;

import fe.a_2;
import livestream2.LiveStreamApi;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory3 implements a_2<LiveStreamApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory3(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LiveStreamApi get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory3 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory3(module, retrofitProvider);
  }

  public static LiveStreamApi provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideLiveStreamApi(retrofit));
  }
}
