/*
 * Provides a FriendAccountService by handing the Retrofit from retrofitProvider to
 * ApiModule.provideFriendAccountApi. Unlike most factories here it has no static create, so
 * instances come straight from the constructor.
 */
package app.di.factories;

import app.friends6.FriendAccountService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ApiCacheFactory implements Provider<FriendAccountService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiCacheFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public FriendAccountService get() {
    return provideApiCache(module, retrofitProvider.get());
  }

  public static FriendAccountService provideApiCache(ApiModule instance, Retrofit retrofit) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideFriendAccountApi(retrofit));
  }
}
