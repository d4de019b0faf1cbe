/*
 * Supplies a SearchApi from Retrofit through ApiModule.provideMentionsApi; SourceServiceFactory
 * takes this type as its only dependency. get() resolves Retrofit on every call and forwards it to
 * the static provide(), which throws a NullPointerException on null.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import search.SearchApi;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory6 implements Provider<SearchApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory6(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchApi get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory6 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory6(module, retrofitProvider);
  }

  public static SearchApi provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideMentionsApi(retrofit));
  }
}
