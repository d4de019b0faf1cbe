package app.di.factories;

import fe.a_2;
import nc.b_2;
import retrofit2.Retrofit;
import app.stickers.StickerPackSource;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a StickerPackSource that ApiModule builds from a Retrofit instance.
 */
public final class RetrofitServiceFactory1 implements a_2<StickerPackSource> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory1(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StickerPackSource get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory1 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory1(module, retrofitProvider);
  }

  public static StickerPackSource provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideStickersApi(retrofit));
  }
}
