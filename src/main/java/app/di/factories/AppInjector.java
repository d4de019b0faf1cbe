package app.di.factories;

import android.content.Context;

import app.account.AccountApi;

import dagger.MembersInjector;

import uk.co.valroro.application.FacebookEventLogger;

/**
 * Writes dependencies straight into FacebookEventLogger fields; these fields must stay reachable
 * from this package.
 */
public final class AppInjector implements MembersInjector<FacebookEventLogger> {
    public static void injectContext(FacebookEventLogger instance, Context context) {
        instance.context = context;
    }

    /**
     * The account API goes into the accountStore field.
     */
    public static void injectDispatcher(FacebookEventLogger instance, AccountApi factory) {
        instance.accountStore = factory;
    }
}
