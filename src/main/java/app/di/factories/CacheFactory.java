/*
 * Supplies a VideoSource from AppModule.provideVideoSource, which takes no arguments, so get()
 * just forwards the stored module to the static provide(). A null result raises a
 * NullPointerException instead of being returned.
 */
package app.di.factories;

import javax.inject.Provider;
import video.VideoSource;
import dagger.internal.Preconditions;

public final class CacheFactory implements Provider<VideoSource> {
  public final AppModule component;

  public CacheFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public VideoSource get() {
    return provide(component);
  }

  public static CacheFactory create(AppModule component) {
    return new CacheFactory(component);
  }

  public static VideoSource provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideVideoSource());
  }
}
