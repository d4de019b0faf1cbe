/*
 * Sets the three repository fields of a FriendsPagerFragment from javax.inject Providers, as a
 * Dagger MembersInjector. Either create or the constructor keeps the providers, and each
 * injectMembers call reads every provider once with get and hands the value to a public static
 * setter that assigns one public field. The field names differ from the types: friendsRepository
 * holds a FriendAccountSource, friendRequestsRepository a FriendRequestManager and
 * friendsAndFollowingsRepository a FriendsRepository.
 */
package app.friends7;

import friendaccount.FriendAccountSource;
import friendrequests.FriendRequestManager;

import app.friends4.FriendsRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment;

public final class FriendsPagerFragmentInjector
    implements MembersInjector<FriendsPagerFragment> {
  private final Provider<FriendAccountSource> friendsRepositoryProvider;
  private final Provider<FriendRequestManager> friendRequestsRepositoryProvider;
  private final Provider<FriendsRepository> friendsAndFollowingsRepositoryProvider;

  /**
   * The three type arguments differ, so swapped arguments fail to compile, but a null provider is
   * not rejected until injectMembers.
   */
  public FriendsPagerFragmentInjector(Provider<FriendAccountSource> friendsRepositoryProvider,
      Provider<FriendRequestManager> friendRequestsRepositoryProvider,
      Provider<FriendsRepository> friendsAndFollowingsRepositoryProvider) {
    this.friendsRepositoryProvider = friendsRepositoryProvider;
    this.friendRequestsRepositoryProvider = friendRequestsRepositoryProvider;
    this.friendsAndFollowingsRepositoryProvider = friendsAndFollowingsRepositoryProvider;
  }

  public static MembersInjector<FriendsPagerFragment> create(
      Provider<FriendAccountSource> friendsRepositoryProvider,
      Provider<FriendRequestManager> friendRequestsRepositoryProvider,
      Provider<FriendsRepository> friendsAndFollowingsRepositoryProvider) {
    return new FriendsPagerFragmentInjector(friendsRepositoryProvider,
        friendRequestsRepositoryProvider, friendsAndFollowingsRepositoryProvider);
  }

  /**
   * Runs the three setters in order. A throwing get leaves earlier fields set and later ones
   * untouched, and a null from a provider is stored without a check.
   */
  @Override
  public void injectMembers(FriendsPagerFragment instance) {
    injectFriendsRepository(instance, friendsRepositoryProvider.get());
    injectFriendRequestsRepository(instance, friendRequestsRepositoryProvider.get());
    injectFriendsAndFollowingsRepository(instance, friendsAndFollowingsRepositoryProvider.get());
  }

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
