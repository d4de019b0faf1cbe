/*
 * Supplies an app.articles.ArticleRepository by passing Retrofit to ApiModule.provideArticleApi;
 * this is the argument KeyServiceFactory.provide expects. get() resolves Retrofit again on each
 * call and delegates to the static provide(), whose checkNotNull rejects a null result.
 */
package app.di.factories;

import app.articles.ArticleRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory7 implements Provider<ArticleRepository> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory7(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArticleRepository get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory7 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory7(module, retrofitProvider);
  }

  public static ArticleRepository provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideArticleApi(retrofit));
  }
}
