/*
 * Dagger members injector that sets a MenuFragment's notification hub and invite tracker from two
 * providers, each fetched once per injectMembers call. The static setters assign the fields
 * directly from another package, so those fields must stay public.
 */
package app.ui;

import app.account.NotificationHub;
import app.analytics.InviteTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.fragment.MenuFragment;

public final class MenuFragmentMembersInjector implements MembersInjector<MenuFragment> {
    /**
     * Source of the NotificationHub stored as accountNotificationRepository.
     */
    private final Provider<NotificationHub> accountNotificationRepositoryProvider;
    private final Provider<InviteTracker> inviteTrackerProvider;

    public MenuFragmentMembersInjector(Provider<NotificationHub> accountNotificationRepositoryProvider, Provider<InviteTracker> inviteTrackerProvider) {
        this.accountNotificationRepositoryProvider = accountNotificationRepositoryProvider;
        this.inviteTrackerProvider = inviteTrackerProvider;
    }

    /**
     * Only wraps the providers; nothing is fetched until injectMembers runs.
     */
    public static MembersInjector<MenuFragment> create(Provider<NotificationHub> accountNotificationRepositoryProvider, Provider<InviteTracker> inviteTrackerProvider) {
        return new MenuFragmentMembersInjector(accountNotificationRepositoryProvider, inviteTrackerProvider);
    }

    @Override
    public void injectMembers(MenuFragment instance) {
        // injectSettingsHelper fills accountNotificationRepository with the NotificationHub, and
        // injectPreferences fills inviteTracker.
        injectSettingsHelper(instance, accountNotificationRepositoryProvider.get());
        injectPreferences(instance, inviteTrackerProvider.get());
    }

    public static void injectSettingsHelper(MenuFragment instance, NotificationHub accountNotificationRepository) {
        instance.accountNotificationRepository = accountNotificationRepository;
    }

    public static void injectPreferences(MenuFragment instance, InviteTracker inviteTracker) {
        instance.inviteTracker = inviteTracker;
    }
}
