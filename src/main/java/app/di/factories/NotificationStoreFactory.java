package app.di.factories;

import app.friendrequests.FriendRequestApi;

import friendrequests.FriendRequestManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the FriendRequestManager through provideFriendRequestsRepository.
 */
public final class NotificationStoreFactory implements Provider<FriendRequestManager> {
  @Override public FriendRequestManager get() {
    return provideNotificationStore(null, null);
  }

  /**
   * Needs the module and a FriendRequestApi.
   */
  public static FriendRequestManager provideNotificationStore(ApiModule instance,
      FriendRequestApi api) {
    return Preconditions.checkNotNull(instance.provideFriendRequestsRepository(api));
  }
}
