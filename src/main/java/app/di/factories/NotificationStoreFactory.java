package app.di.factories;

import app.friendrequests.FriendRequestApi;

import friendrequests.FriendRequestManager;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the FriendRequestManager through provideFriendRequestsRepository.
 */
public final class NotificationStoreFactory implements a_2<FriendRequestManager> {
  @Override public FriendRequestManager get() {
    return provideNotificationStore(null, null);
  }

  /**
   * Needs the module and a FriendRequestApi.
   */
  public static FriendRequestManager provideNotificationStore(ApiModule instance,
      FriendRequestApi api) {
    return b_2.c(instance.provideFriendRequestsRepository(api));
  }
}
