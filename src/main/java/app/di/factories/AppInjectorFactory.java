/*
 * Creates an event logger and fills its fields in place. get() builds a fresh instance with
 * newInstance, then uses AppInjector's static setters to assign the context first and the account
 * API second, both taken from the two providers.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import app.account.AccountApi;

import uk.co.valroro.application.FacebookEventLogger;

public final class AppInjectorFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<AccountApi> dispatcherProvider;

    public AppInjectorFactory(Provider<Context> contextProvider, Provider<AccountApi> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public FacebookEventLogger get() {
        // A new logger is built on every get() call, and this factory keeps no instance between
        // calls.
        FacebookEventLogger instance = newInstance();
        AppInjector.injectContext(instance, this.contextProvider.get());
        AppInjector.injectDispatcher(instance, this.dispatcherProvider.get());
        return instance;
    }

    public static AppInjectorFactory create(Provider<Context> contextProvider, Provider<AccountApi> dispatcherProvider) {
        return new AppInjectorFactory(contextProvider, dispatcherProvider);
    }

    public static FacebookEventLogger newInstance() {
        return new FacebookEventLogger();
    }
}
