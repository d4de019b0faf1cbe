/*
 * Supplies a LiveStreamApi by passing Retrofit to ApiModule.provideLiveStreamApi. get() resolves
 * the Retrofit provider on every call and hands the value to the static provide(), whose
 * checkNotNull turns a null module result into a NullPointerException.
 */
package app.di.factories;

import javax.inject.Provider;
import livestream2.LiveStreamApi;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory3 implements Provider<LiveStreamApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory3(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LiveStreamApi get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory3 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory3(module, retrofitProvider);
  }

  public static LiveStreamApi provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideLiveStreamApi(retrofit));
  }
}
