package app.di.factories;

import fe.a_2;

import nc.b_2;

/**
 * Builds the ExceptionWrapper from the AppModule.
 */
public final class NavigatorFactory implements a_2<ExceptionWrapper> {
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

  /**
   * In AppModule this returns a new ExceptionWrapper on every call.
   */
  public static ExceptionWrapper provideNavigator(AppModule instance) {
    return b_2.c(instance.provideNavigator());
  }
}
