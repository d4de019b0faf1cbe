/*
 * Injects two fields into an existing event logger instance: its context and its account API, each
 * taken from a provider. injectMembers fetches both values and passes them to the static setters,
 * which other factories can also call directly on instances they create.
 */
package app.di.factories;

import android.content.Context;

import app.account.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.application.FacebookEventLogger;

public final class AppInjector implements MembersInjector<FacebookEventLogger> {
    private final Provider<Context> contextProvider;
    private final Provider<AccountApi> factoryProvider;

    public AppInjector(Provider<Context> contextProvider, Provider<AccountApi> factoryProvider) {
        this.contextProvider = contextProvider;
        this.factoryProvider = factoryProvider;
    }

    public static MembersInjector<FacebookEventLogger> create(Provider<Context> contextProvider, Provider<AccountApi> factoryProvider) {
        return new AppInjector(contextProvider, factoryProvider);
    }

    @Override
    public void injectMembers(FacebookEventLogger instance) {
        // The context is fetched and assigned before the account API. Each call to injectMembers
        // asks both providers again, so repeated injection can assign different objects.
        injectContext(instance, contextProvider.get());
        injectDispatcher(instance, factoryProvider.get());
    }

    public static void injectContext(FacebookEventLogger instance, Context context) {
        instance.context = context;
    }

    public static void injectDispatcher(FacebookEventLogger instance, AccountApi factory) {
        instance.accountStore = factory;
    }
}
