/*
 * Supplies a String: the application ID that the API module's provideApplicationId returns for the
 * Application taken from its provider. get() fetches the Application on each call and passes it to
 * the static provideString. That method throws NullPointerException if the module returns null.
 */
package app.di.factories;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class StringProviderFactory implements Provider {
    public final ApiModule module;
    public final Provider<Application> applicationProvider;

    public StringProviderFactory(ApiModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public String get() {
        return provideString(module, applicationProvider.get());
    }

    public static StringProviderFactory create(ApiModule module, Provider<Application> applicationProvider) {
        return new StringProviderFactory(module, applicationProvider);
    }

    public static String provideString(ApiModule module, Application application) {
        return Preconditions.checkNotNull(module.provideApplicationId(application));
    }
}
