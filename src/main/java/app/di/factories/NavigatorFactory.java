/*
 * Provides the ExceptionWrapper from AppModule.provideNavigator, which builds a new instance each
 * time. Every get therefore yields a distinct object unless an outer scope caches it.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class NavigatorFactory implements Provider<ExceptionWrapper> {
  public final AppModule appModule;

  public NavigatorFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override public ExceptionWrapper get() {
    return provideNavigator(appModule);
  }

  public static NavigatorFactory create(AppModule appModule) {
    return new NavigatorFactory(appModule);
  }

  public static ExceptionWrapper provideNavigator(AppModule instance) {
    // A null from the module would throw NullPointerException here.
    return Preconditions.checkNotNull(instance.provideNavigator());
  }
}
