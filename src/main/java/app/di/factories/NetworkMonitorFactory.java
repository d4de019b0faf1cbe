package app.di.factories;

import app.account.AccountApi;

import app.logging.LiveStreamLogger;

import fe.a_2;

import nc.b_2;

/**
 * Builds the LiveStreamLogger from the AppModule and the AccountApi.
 */
public final class NetworkMonitorFactory implements a_2<LiveStreamLogger> {
  public final AppModule appModule;

  public final a_2<AccountApi> sourceProvider;

  public NetworkMonitorFactory(AppModule appModule, a_2<AccountApi> sourceProvider) {
    this.appModule = appModule;
    this.sourceProvider = sourceProvider;
  }

  @Override public LiveStreamLogger get() {
    return provideNetworkMonitor(appModule, sourceProvider.get());
  }

  public static NetworkMonitorFactory create(AppModule appModule,
      a_2<AccountApi> sourceProvider) {
    return new NetworkMonitorFactory(appModule, sourceProvider);
  }

  /**
   * In AppModule this yields a LiveStreamLoggerImpl that wraps the AccountApi.
   */
  public static LiveStreamLogger provideNetworkMonitor(AppModule instance, AccountApi source) {
    return b_2.c(instance.provideNetworkClient(source));
  }
}
