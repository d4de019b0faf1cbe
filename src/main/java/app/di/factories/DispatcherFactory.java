package app.di.factories;

import fe.a_2;
import app.mediapicker.ShareHelper;
import nc.b_2;

/**
 * Supplies a ShareHelper from AppModule. It takes no dependencies.
 */
public final class DispatcherFactory implements a_2<ShareHelper> {
  public final AppModule component;

  public DispatcherFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ShareHelper get() {
    return provide(component);
  }

  public static DispatcherFactory create(AppModule component) {
    return new DispatcherFactory(component);
  }

  /**
   * Static so callers holding the module can skip the factory instance.
   */
  public static ShareHelper provide(AppModule component) {
    return b_2.c(component.provideStringResolver());
  }
}
