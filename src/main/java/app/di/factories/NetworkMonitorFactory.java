/*
 * Supplies a LiveStreamLogger by giving the AccountApi from sourceProvider to
 * AppModule.provideNetworkClient, which wraps it in a SelsatiaLogger. get resolves the account
 * source on each call.
 */
package app.di.factories;

import app.account.AccountApi;

import app.logging.LiveStreamLogger;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class NetworkMonitorFactory implements Provider<LiveStreamLogger> {
  public final AppModule appModule;

  public final Provider<AccountApi> sourceProvider;

  public NetworkMonitorFactory(AppModule appModule, Provider<AccountApi> sourceProvider) {
    this.appModule = appModule;
    this.sourceProvider = sourceProvider;
  }

  @Override public LiveStreamLogger get() {
    return provideNetworkMonitor(appModule, sourceProvider.get());
  }

  public static NetworkMonitorFactory create(AppModule appModule,
      Provider<AccountApi> sourceProvider) {
    return new NetworkMonitorFactory(appModule, sourceProvider);
  }

  public static LiveStreamLogger provideNetworkMonitor(AppModule instance, AccountApi source) {
    // Null results raise NullPointerException instead of being injected.
    return Preconditions.checkNotNull(instance.provideNetworkClient(source));
  }
}
