package app.di.factories;

import auth.AuthTokens;
import fe.a_2;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;
import app.videoservice.VideoAdService;

/**
 * Supplies a VideoAdService that ApiModule builds from Retrofit and AuthTokens.
 */
public final class RetrofitServiceFactory8 implements a_2<VideoAdService> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public final a_2<AuthTokens> authTokensProvider;

  public RetrofitServiceFactory8(ApiModule module, a_2<Retrofit> retrofitProvider,
      a_2<AuthTokens> authTokensProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.authTokensProvider = authTokensProvider;
  }

  @Override
  public VideoAdService get() {
    // Retrofit is resolved before the auth tokens, and both are resolved on every call.
    return provide(module, retrofitProvider.get(), authTokensProvider.get());
  }

  public static RetrofitServiceFactory8 create(ApiModule module,
      a_2<Retrofit> retrofitProvider, a_2<AuthTokens> authTokensProvider) {
    return new RetrofitServiceFactory8(module, retrofitProvider, authTokensProvider);
  }

  /**
   * Static form that takes both instances directly.
   */
  public static VideoAdService provide(ApiModule module, Retrofit retrofit, AuthTokens authTokens) {
    return b_2.c(module.provideVideoApi(retrofit, authTokens));
  }
}
