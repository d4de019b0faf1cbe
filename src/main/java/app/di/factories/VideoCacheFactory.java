package app.di.factories;

import fe.a_2;
import media.VideoSource;
import nc.b_2;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;

/**
 * Supplies a VideoCache that AppModule builds from a VideoSource.
 */
public final class VideoCacheFactory implements a_2<VideoCache> {
  public final AppModule component;

  public final a_2<VideoSource> cacheProvider;

  public VideoCacheFactory(AppModule component, a_2<VideoSource> cacheProvider) {
    this.component = component;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public VideoCache get() {
    // The VideoSource provider is resolved on every call.
    return provide(component, cacheProvider.get());
  }

  public static VideoCacheFactory create(AppModule component, a_2<VideoSource> cacheProvider) {
    return new VideoCacheFactory(component, cacheProvider);
  }

  public static VideoCache provide(AppModule component, VideoSource cache) {
    return b_2.c(component.provideVideoCache(cache));
  }
}
