/*
 * Turns the FriendAccountService from serviceProvider into a FriendAccountSource via
 * ApiModule.provideFriendAccountMapper. The FriendAccountService it consumes is the type
 * ApiCacheFactory produces. No static create is defined.
 */
package app.di.factories;

import friendaccount.FriendAccountSource;

import app.friends6.FriendAccountService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class StorageFactory implements Provider<FriendAccountSource> {
  private final ApiModule module;

  private final Provider<FriendAccountService> serviceProvider;

  public StorageFactory(ApiModule module, Provider<FriendAccountService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override public FriendAccountSource get() {
    return provideStorage(module, serviceProvider.get());
  }

  public static FriendAccountSource provideStorage(ApiModule instance,
      FriendAccountService service) {
    // Null results throw NullPointerException.
    return Preconditions.checkNotNull(instance.provideFriendAccountMapper(service));
  }
}
