/*
 * Fills the controller, presenter and feed fields of a MembersFragment. injectMembers takes one
 * object from each stored provider and passes it to a static inject method that assigns the field.
 * The static methods may also be called directly with objects at hand.
 */
package app.groupmembers;

import app.inapp.events.InAppEventHub;

import friendrequests.FriendRequestManager;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.members.MembersApi;

import uk.co.valroro.domain.members.list.MembersFragment;

public final class MembersFragmentInjector implements MembersInjector<MembersFragment> {
  private Provider<MembersApi> controllerProvider;
  private Provider<FriendRequestManager> presenterProvider;
  private Provider<InAppEventHub> feedProvider;

  public MembersFragmentInjector(Provider<MembersApi> controllerProvider, Provider<FriendRequestManager> presenterProvider, Provider<InAppEventHub> feedProvider) {
    this.controllerProvider = controllerProvider;
    this.presenterProvider = presenterProvider;
    this.feedProvider = feedProvider;
  }

  public static MembersInjector<MembersFragment> create(Provider<MembersApi> controllerProvider, Provider<FriendRequestManager> presenterProvider, Provider<InAppEventHub> feedProvider) {
    return new MembersFragmentInjector(controllerProvider, presenterProvider, feedProvider);
  }

  @Override
  public void injectMembers(MembersFragment instance) {
    injectController(instance, controllerProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectFeed(instance, feedProvider.get());
  }

  /**
   * Providers stay null here, and injectMembers calls get() on them, so build the injector through
   * create or the three-argument constructor instead.
   */
  public MembersFragmentInjector() {
  }

  /**
   * The controller field receives a MembersApi, the presenter field a FriendRequestManager and the
   * feed field an InAppEventHub.
   */
  public static void injectController(MembersFragment instance, MembersApi controller) {
    instance.controller = controller;
  }

  public static void injectPresenter(MembersFragment instance,
      FriendRequestManager presenter) {
    instance.presenter = presenter;
  }

  public static void injectFeed(MembersFragment instance, InAppEventHub feed) {
    instance.feed = feed;
  }
}
