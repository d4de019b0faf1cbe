package app.di.factories;

import friendaccount.FriendAccountSource;

import app.friends6.FriendAccountService;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the FriendAccountSource through provideFriendAccountMapper.
 */
public final class StorageFactory implements a_2<FriendAccountSource> {
  @Override public FriendAccountSource get() {
    return provideStorage(null, null);
  }

  /**
   * Needs the module and the FriendAccountService passed in.
   */
  public static FriendAccountSource provideStorage(ApiModule instance,
      FriendAccountService service) {
    return b_2.c(instance.provideFriendAccountMapper(service));
  }
}
