package app.friends7;

import friendaccount.FriendAccountSource;
import friendrequests.FriendRequestManager;

import app.friends4.FriendsRepository;

import dagger.MembersInjector;

import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment;

/**
 * Each static setter assigns its argument directly into a fragment field; nothing is checked, so a
 * null leaves the field null.
 */
public final class FriendsPagerFragmentInjector
    implements MembersInjector<FriendsPagerFragment> {
  /**
   * friendsRepository takes a FriendAccountSource. The FriendsRepository type goes to
   * friendsAndFollowingsRepository.
   */
  public static void injectFriendsRepository(FriendsPagerFragment instance,
      FriendAccountSource dependency) {
    instance.friendsRepository = dependency;
  }

  public static void injectFriendRequestsRepository(FriendsPagerFragment instance,
      FriendRequestManager dependency) {
    instance.friendRequestsRepository = dependency;
  }

  public static void injectFriendsAndFollowingsRepository(FriendsPagerFragment instance,
      FriendsRepository dependency) {
    instance.friendsAndFollowingsRepository = dependency;
  }
}
