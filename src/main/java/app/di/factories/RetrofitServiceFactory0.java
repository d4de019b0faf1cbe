package app.di.factories;

import fe.a_2;
import app.hashtags2.HashtagService;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a HashtagService that ApiModule builds from a Retrofit instance.
 */
public final class RetrofitServiceFactory0 implements a_2<HashtagService> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory0(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HashtagService get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory0 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory0(module, retrofitProvider);
  }

  public static HashtagService provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideHashtagsApi(retrofit));
  }
}
