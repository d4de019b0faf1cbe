/*
 * Supplies a VideoChainSource by handing a VideoAdService to ApiModule.provideVideoRepository.
 * get() resolves the VideoAdService again on each call and forwards it to the static provide(),
 * whose checkNotNull turns a null module result into a NullPointerException.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;
import app.video.VideoChainSource;
import app.videoservice.VideoAdService;

public final class ProviderServiceFactory implements Provider<VideoChainSource> {
  public final ApiModule module;

  /**
   * RetrofitServiceFactory8 supplies VideoAdService from Retrofit and an OkHttpClient.
   */
  public final Provider<VideoAdService> providerProvider;

  public ProviderServiceFactory(ApiModule module, Provider<VideoAdService> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public VideoChainSource get() {
    return provide(module, providerProvider.get());
  }

  public static ProviderServiceFactory create(ApiModule module,
      Provider<VideoAdService> providerProvider) {
    return new ProviderServiceFactory(module, providerProvider);
  }

  public static VideoChainSource provide(ApiModule module, VideoAdService provider) {
    return Preconditions.checkNotNull(module.provideVideoRepository(provider));
  }
}
