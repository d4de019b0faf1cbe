package app.di.factories;

import app.friendrequests.FriendRequestApi;

import fe.a_2;

import nc.b_2;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the FriendRequestApi from the ApiModule and a Retrofit instance.
 */
public final class AuthServiceFactory implements a_2<FriendRequestApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public AuthServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public FriendRequestApi get() {
    return provideAuthService(module, retrofitProvider.get());
  }

  public static AuthServiceFactory create(ApiModule module, a_2<Retrofit> retrofitProvider) {
    return new AuthServiceFactory(module, retrofitProvider);
  }

  /**
   * Delegates to provideFriendRequestsApi using the given Retrofit.
   */
  public static FriendRequestApi provideAuthService(ApiModule instance, Retrofit retrofit) {
    return b_2.c(instance.provideFriendRequestsApi(retrofit));
  }
}
