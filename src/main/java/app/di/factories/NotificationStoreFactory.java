/*
 * Builds a FriendRequestManager from the FriendRequestApi supplied by apiProvider, via
 * ApiModule.provideFriendRequestsRepository. There is no static create, so instances come from the
 * constructor.
 */
package app.di.factories;

import app.friendrequests.FriendRequestApi;

import friendrequests.FriendRequestManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class NotificationStoreFactory implements Provider<FriendRequestManager> {
  private final ApiModule module;

  private final Provider<FriendRequestApi> apiProvider;

  public NotificationStoreFactory(ApiModule module, Provider<FriendRequestApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override public FriendRequestManager get() {
    return provideNotificationStore(module, apiProvider.get());
  }

  public static FriendRequestManager provideNotificationStore(ApiModule instance,
      FriendRequestApi api) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNull(instance.provideFriendRequestsRepository(api));
  }
}
