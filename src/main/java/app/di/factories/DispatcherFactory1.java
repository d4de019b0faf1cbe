/*
 * Supplies a ResourceFormatter by calling AppModule.provideDateFormatter with no arguments. get()
 * delegates to the static provide(), so each call reaches the module again, and a null result
 * raises a NullPointerException.
 */
package app.di.factories;

import javax.inject.Provider;
import app.mediapicker.ResourceFormatter;
import dagger.internal.Preconditions;

public final class DispatcherFactory1 implements Provider<ResourceFormatter> {
  public final AppModule component;

  public DispatcherFactory1(AppModule component) {
    this.component = component;
  }

  @Override
  public ResourceFormatter get() {
    return provide(component);
  }

  public static DispatcherFactory1 create(AppModule component) {
    return new DispatcherFactory1(component);
  }

  public static ResourceFormatter provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideDateFormatter());
  }
}
