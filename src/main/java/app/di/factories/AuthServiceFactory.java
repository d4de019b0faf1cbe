/*
 * Supplies a FriendRequestApi by passing the Retrofit obtained from retrofitProvider to
 * ApiModule.provideFriendRequestsApi. get and the static provideAuthService share that path, and
 * create simply wraps the constructor.
 */
package app.di.factories;

import app.friendrequests.FriendRequestApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class AuthServiceFactory implements Provider<FriendRequestApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public AuthServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public FriendRequestApi get() {
    return provideAuthService(module, retrofitProvider.get());
  }

  public static AuthServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new AuthServiceFactory(module, retrofitProvider);
  }

  public static FriendRequestApi provideAuthService(ApiModule instance, Retrofit retrofit) {
    // A null from the module raises NullPointerException rather than being injected.
    return Preconditions.checkNotNull(instance.provideFriendRequestsApi(retrofit));
  }
}
