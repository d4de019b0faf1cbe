/*
 * Supplies a VideoCache by passing a VideoSource to AppModule.provideVideoCache; CacheFactory
 * supplies that VideoSource type. get() resolves the VideoSource on every call and delegates to
 * the static provide(), which throws a NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;
import video.VideoSource;
import dagger.internal.Preconditions;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;

public final class VideoCacheFactory implements Provider<VideoCache> {
  public final AppModule component;

  public final Provider<VideoSource> cacheProvider;

  public VideoCacheFactory(AppModule component, Provider<VideoSource> cacheProvider) {
    this.component = component;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public VideoCache get() {
    return provide(component, cacheProvider.get());
  }

  public static VideoCacheFactory create(AppModule component, Provider<VideoSource> cacheProvider) {
    return new VideoCacheFactory(component, cacheProvider);
  }

  public static VideoCache provide(AppModule component, VideoSource cache) {
    return Preconditions.checkNotNull(component.provideVideoCache(cache));
  }
}
