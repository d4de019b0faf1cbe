package app.di.factories;

import android.content.res.Resources;

import fe.a_2;
import nc.b_2;

/**
 * Supplies Resources from AppModule. It needs no other dependency.
 */
public final class ResourcesFactory implements a_2<Resources> {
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

  /**
   * Static so callers holding the module can skip the factory instance.
   */
  public static Resources provide(AppModule component) {
    return b_2.c(component.provideResources());
  }
}
