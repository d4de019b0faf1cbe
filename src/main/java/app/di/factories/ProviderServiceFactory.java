package app.di.factories;

import fe.a_2;
import nc.b_2;
import uk.co.valroro.application.ApiModule;
import app.video.VideoChainSource;
import app.videoservice.VideoAdService;

/**
 * Supplies a VideoChainSource that ApiModule builds from a VideoAdService.
 */
public final class ProviderServiceFactory implements a_2<VideoChainSource> {
  public final ApiModule module;

  public final a_2<VideoAdService> providerProvider;

  public ProviderServiceFactory(ApiModule module, a_2<VideoAdService> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public VideoChainSource get() {
    // The VideoAdService provider is resolved on every call.
    return provide(module, providerProvider.get());
  }

  public static ProviderServiceFactory create(ApiModule module,
      a_2<VideoAdService> providerProvider) {
    return new ProviderServiceFactory(module, providerProvider);
  }

  public static VideoChainSource provide(ApiModule module, VideoAdService provider) {
    return b_2.c(module.provideVideoRepository(provider));
  }
}
