package app.di.factories;

import articles.ArticleApi;
import fe.a_2;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies an ArticleApi that ApiModule builds from Retrofit. KeyServiceFactory takes this type as
 * input.
 */
public final class RetrofitServiceFactory7 implements a_2<ArticleApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory7(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArticleApi get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory7 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory7(module, retrofitProvider);
  }

  public static ArticleApi provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideArticleApi(retrofit));
  }
}
