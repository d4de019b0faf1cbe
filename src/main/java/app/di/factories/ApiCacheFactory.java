package app.di.factories;

import app.friends6.FriendAccountService;

import fe.a_2;

import nc.b_2;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the FriendAccountService from a Retrofit instance.
 */
public final class ApiCacheFactory implements a_2<FriendAccountService> {
  @Override public FriendAccountService get() {
    return provideApiCache(null, null);
  }

  /**
   * Delegates to provideFriendAccountApi.
   */
  public static FriendAccountService provideApiCache(ApiModule instance, Retrofit retrofit) {
    return b_2.c(instance.provideFriendAccountApi(retrofit));
  }
}
