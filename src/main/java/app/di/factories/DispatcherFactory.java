/*
 * Supplies a ShareHelper from AppModule.provideStringResolver, which needs no arguments. get()
 * forwards the stored module to the static provide(), which rejects a null return with a
 * NullPointerException.
 */
package app.di.factories;

import javax.inject.Provider;
import app.mediapicker.ShareHelper;
import dagger.internal.Preconditions;

public final class DispatcherFactory implements Provider<ShareHelper> {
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

  public static ShareHelper provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideStringResolver());
  }
}
