/*
 * Supplies Android Resources from AppModule.provideResources, which takes no arguments. get()
 * forwards the stored module to the static provide(), and a null return raises a
 * NullPointerException.
 */
package app.di.factories;

import android.content.res.Resources;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Provider<Resources> {
  public final AppModule component;

  public ResourcesFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public Resources get() {
    return provide(component);
  }

  public static ResourcesFactory create(AppModule component) {
    return new ResourcesFactory(component);
  }

  public static Resources provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideResources());
  }
}
