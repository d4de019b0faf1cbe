/*
 * Supplies a VideoAdService by handing both a Retrofit instance and an OkHttpClient to
 * ApiModule.provideVideoApi. get() resolves the two providers on every call and delegates to the
 * static provide(), which throws a NullPointerException if the module returns null.
 */
package app.di.factories;

import okhttp3.OkHttpClient;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;
import app.videoservice.VideoAdService;

public final class RetrofitServiceFactory8 implements Provider<VideoAdService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public final Provider<OkHttpClient> authTokensProvider;

  public RetrofitServiceFactory8(ApiModule module, Provider<Retrofit> retrofitProvider,
      Provider<OkHttpClient> authTokensProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.authTokensProvider = authTokensProvider;
  }

  @Override
  public VideoAdService get() {
    // Arguments are evaluated left to right, so Retrofit is resolved before the OkHttpClient; if
    // the Retrofit provider throws, the client is never requested.
    return provide(module, retrofitProvider.get(), authTokensProvider.get());
  }

  public static RetrofitServiceFactory8 create(ApiModule module,
      Provider<Retrofit> retrofitProvider, Provider<OkHttpClient> authTokensProvider) {
    return new RetrofitServiceFactory8(module, retrofitProvider, authTokensProvider);
  }

  public static VideoAdService provide(ApiModule module, Retrofit retrofit, OkHttpClient authTokens) {
    return Preconditions.checkNotNull(module.provideVideoApi(retrofit, authTokens));
  }
}
