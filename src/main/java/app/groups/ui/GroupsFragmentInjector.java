/*
 * Fills four dependency fields of a GroupsFragment from javax.inject Providers. The constructor or
 * the static create factory stores the providers once. Each injectMembers call then asks every
 * provider for a value and passes it to the matching public static setter, which writes one field
 * directly. The setters can also be called on their own to set a single field without building an
 * injector.
 */
package app.groups.ui;

import app.account.NotificationHub;
import app.groups.GroupRepository;
import app.mediapicker.ResourceFormatter;
import app.startup2.StartupRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.domain.groups.GroupsFragment;

/**
 * A class used for injecting the dependencies of {@link GroupsFragment}.
 */

public final class GroupsFragmentInjector implements MembersInjector<GroupsFragment> {
    /**
     * The providers are kept rather than their values, so get() runs again on every injectMembers
     * call; whether that yields a new or a shared object depends only on the provider.
     */
    private final Provider<NotificationHub> accountNotificationsRepositoryProvider;
    private final Provider<GroupRepository> groupsRepositoryProvider;
    private final Provider<StartupRepository> startupRepositoryProvider;
    private final Provider<ResourceFormatter> navigatorProvider;

    public GroupsFragmentInjector(Provider<NotificationHub> accountNotificationsRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<StartupRepository> startupRepositoryProvider, Provider<ResourceFormatter> navigatorProvider) {
        this.accountNotificationsRepositoryProvider = accountNotificationsRepositoryProvider;
        this.groupsRepositoryProvider = groupsRepositoryProvider;
        this.startupRepositoryProvider = startupRepositoryProvider;
        this.navigatorProvider = navigatorProvider;
    }

    /**
     * Only forwards the four providers to the constructor in the same order and returns the result
     * as the MembersInjector interface.
     */
    public static MembersInjector<GroupsFragment> create(Provider<NotificationHub> accountNotificationsRepositoryProvider, Provider<GroupRepository> groupsRepositoryProvider, Provider<StartupRepository> startupRepositoryProvider, Provider<ResourceFormatter> navigatorProvider) {
        return new GroupsFragmentInjector(accountNotificationsRepositoryProvider, groupsRepositoryProvider, startupRepositoryProvider, navigatorProvider);
    }

    @Override
    public void injectMembers(GroupsFragment instance) {
        // Each field is set right after its own provider lookup, in this fixed order, so a
        // provider that throws leaves the fields already assigned changed and the later ones
        // untouched.
        injectAccountNotificationsRepository(instance, accountNotificationsRepositoryProvider.get());
        injectGroupsRepository(instance, groupsRepositoryProvider.get());
        injectStartupRepository(instance, startupRepositoryProvider.get());
        injectNavigator(instance, navigatorProvider.get());
    }

    /**
     * No null check is made; whatever the caller passes, including null, is written to the field
     * as is.
     */
    public static void injectAccountNotificationsRepository(GroupsFragment instance, NotificationHub accountNotificationsRepository) {
        instance.accountNotificationsRepository = accountNotificationsRepository;
    }

    public static void injectGroupsRepository(GroupsFragment instance, GroupRepository groupsRepository) {
        instance.groupsRepository = groupsRepository;
    }

    public static void injectStartupRepository(GroupsFragment instance, StartupRepository startupRepository) {
        instance.startupRepository = startupRepository;
    }

    /**
     * The value passed in as navigator is stored in the fragment's field named resourceFormatter.
     */
    public static void injectNavigator(GroupsFragment instance, ResourceFormatter navigator) {
        instance.resourceFormatter = navigator;
    }

}
