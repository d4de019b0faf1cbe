package app.di.factories;

import fe.a_2;
import media.VideoSource;
import nc.b_2;

/**
 * Supplies a VideoSource from AppModule. VideoCacheFactory takes this type as input.
 */
public final class CacheFactory implements a_2<VideoSource> {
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

  /**
   * Static so callers holding the module can skip the factory instance.
   */
  public static VideoSource provide(AppModule component) {
    return b_2.c(component.provideVideoSource());
  }
}
