/*
 * Supplies a HashtagService by passing the Retrofit instance from retrofitProvider to
 * ApiModule.provideHashtagsApi. get() resolves Retrofit on every call and delegates to the static
 * provide(), which throws a NullPointerException if the module returns null. The factory keeps no
 * cached service.
 */
package app.di.factories;

import javax.inject.Provider;
import app.hashtags2.HashtagService;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory0 implements Provider<HashtagService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory0(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HashtagService get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory0 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory0(module, retrofitProvider);
  }

  public static HashtagService provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideHashtagsApi(retrofit));
  }
}
