/*
 * Supplies a StickerPackSource by giving the Retrofit instance from retrofitProvider to
 * ApiModule.provideStickersApi. Each get() call resolves Retrofit again and forwards it to the
 * static provide(), which rejects a null result with a NullPointerException before anything is
 * returned.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import app.stickers.StickerPackSource;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory1 implements Provider<StickerPackSource> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory1(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StickerPackSource get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory1 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory1(module, retrofitProvider);
  }

  public static StickerPackSource provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideStickersApi(retrofit));
  }
}
