package app.groupmembers;

import app.inapp.events.InAppEventHub;

import friendrequests.FriendRequestManager;

import dagger.MembersInjector;

import app.members.MembersApi;

import uk.co.valroro.domain.members.list.MembersFragment;

/**
 * Writes injected values straight into MembersFragment fields, one per method.
 */
public final class MembersFragmentInjector implements MembersInjector<MembersFragment> {
  public MembersFragmentInjector() {
  }

  public static void injectController(MembersFragment instance, MembersApi controller) {
    instance.controller = controller;
  }

  /**
   * The field named presenter holds a FriendRequestManager, and feed holds an InAppEventHub.
   */
  public static void injectPresenter(MembersFragment instance,
      FriendRequestManager presenter) {
    instance.presenter = presenter;
  }

  public static void injectFeed(MembersFragment instance, InAppEventHub feed) {
    instance.feed = feed;
  }
}
