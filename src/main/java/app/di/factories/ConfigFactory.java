/*
 * Supplies an EventRecorder by calling AppModule.provideEventRecorder, with no other dependencies
 * to resolve. get() forwards to the static provide(), whose checkNotNull rejects a null return;
 * each get() call invokes the module method again.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.analytics.EventRecorder;

public final class ConfigFactory implements Provider<EventRecorder> {
  public final AppModule component;

  public ConfigFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public EventRecorder get() {
    return provide(component);
  }

  public static ConfigFactory create(AppModule component) {
    return new ConfigFactory(component);
  }

  public static EventRecorder provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideEventRecorder());
  }
}
