/*
 * Static setter that writes a LogoutManager into InvisibleLogoutActivityHelper's public
 * appDataClearer field. MainNavActivity receives the same dependency type through
 * DiscipleActivityMembersInjector.
 */
package app.screens;

import app.di.factories.LogoutManager;
import app.injection.TargetInjector;

import uk.co.valroro.activity.InvisibleLogoutActivityHelper;

public final class InvisibleLogoutActivityMembersInjector
        implements TargetInjector<InvisibleLogoutActivityHelper> {
    public static void injectAppDataClearer(
            InvisibleLogoutActivityHelper instance, LogoutManager appDataClearer) {
        instance.appDataClearer = appDataClearer;
    }
}
