/*
 * Supplies an AnalyticsTracker from AppModule.provideAppsFlyerTracker, which takes no arguments.
 * get() forwards to the static provide(), and a null return surfaces as a NullPointerException
 * instead of reaching the caller.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.analytics.AnalyticsTracker;

public final class ListenerFactory implements Provider<AnalyticsTracker> {
  public final AppModule component;

  public ListenerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public AnalyticsTracker get() {
    return provide(component);
  }

  public static ListenerFactory create(AppModule component) {
    return new ListenerFactory(component);
  }

  public static AnalyticsTracker provide(AppModule component) {
    return Preconditions.checkNotNull(component.provideAppsFlyerTracker());
  }
}
