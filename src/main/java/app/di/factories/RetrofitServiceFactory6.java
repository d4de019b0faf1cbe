package app.di.factories;

import fe.a_2;
import nc.b_2;
import retrofit2.Retrofit;
import search.SearchApi;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a SearchApi that ApiModule builds from a Retrofit instance.
 */
public final class RetrofitServiceFactory6 implements a_2<SearchApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory6(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchApi get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory6 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory6(module, retrofitProvider);
  }

  public static SearchApi provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideMentionsApi(retrofit));
  }
}
