package app.ui;

import app.account.NotificationHub;
import app.analytics.InviteTracker;

import dagger.MembersInjector;

import uk.co.valroro.fragment.MenuFragment;

/**
 * Assigns fields directly; method names do not match the fields set.
 */
public final class MenuFragmentMembersInjector implements MembersInjector<MenuFragment> {
    public static void injectSettingsHelper(MenuFragment instance, NotificationHub accountNotificationRepository) {
        instance.accountNotificationRepository = accountNotificationRepository;
    }

    public static void injectPreferences(MenuFragment instance, InviteTracker inviteTracker) {
        instance.inviteTracker = inviteTracker;
    }
}
