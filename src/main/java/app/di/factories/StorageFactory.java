package app.di.factories;

import friendaccount.FriendAccountSource;

import app.friends6.FriendAccountService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the FriendAccountSource through provideFriendAccountMapper.
 */
public final class StorageFactory implements Provider<FriendAccountSource> {
  @Override public FriendAccountSource get() {
    return provideStorage(null, null);
  }

  /**
   * Needs the module and the FriendAccountService passed in.
   */
  public static FriendAccountSource provideStorage(ApiModule instance,
      FriendAccountService service) {
    return Preconditions.checkNotNull(instance.provideFriendAccountMapper(service));
  }
}
