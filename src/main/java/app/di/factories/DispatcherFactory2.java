/*
 * Supplies an ImageLoader from AppModule.provideImageLoader, which has no dependencies to resolve.
 * get() hands the stored module to the static provide(), whose checkNotNull throws a
 * NullPointerException on a null result.
 */
package app.di.factories;

import javax.inject.Provider;
import app.mediapicker.ImageLoader;
import dagger.internal.Preconditions;

public final class DispatcherFactory2 implements Provider<ImageLoader> {
  public final AppModule component;

  public DispatcherFactory2(AppModule component) {
    this.component = component;
  }

  @Override
  public ImageLoader get() {
    return provide(component);
  }

  public static DispatcherFactory2 create(AppModule component) {
    return new DispatcherFactory2(component);
  }

  public static ImageLoader provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideImageLoader());
  }
}
