package app.di.factories;

import fe.a_2;
import app.mediapicker.ResourceFormatter;
import nc.b_2;

/**
 * Supplies a ResourceFormatter from AppModule. It takes no dependencies.
 */
public final class DispatcherFactory1 implements a_2<ResourceFormatter> {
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

  /**
   * Static so callers holding the module can skip the factory instance.
   */
  public static ResourceFormatter provide(AppModule component) {
    return b_2.c(component.provideDateFormatter());
  }
}
