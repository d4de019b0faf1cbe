package app.groups.ui;

import app.account.NotificationHub;
import app.groups.GroupRepository;
import navigation.Navigator;
import app.startup2.StartupRepository;

import dagger.MembersInjector;

import uk.co.valroro.domain.groups.GroupsFragment;

/**
 * A class used for injecting the dependencies of {@link GroupsFragment}.
 */

public final class GroupsFragmentInjector implements MembersInjector<GroupsFragment> {

    public static void injectAccountNotificationsRepository(GroupsFragment instance, NotificationHub accountNotificationsRepository) {
        instance.accountNotificationsRepository = accountNotificationsRepository;
    }

    public static void injectGroupsRepository(GroupsFragment instance, GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    public static void injectStartupRepository(GroupsFragment instance, StartupRepository startupRepository) {
        instance.startupRepository = startupRepository;
    }

    public static void injectNavigator(GroupsFragment instance, Navigator navigator) {
        instance.navigator = navigator;
    }

}
