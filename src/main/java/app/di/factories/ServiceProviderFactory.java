/*
 * Produces the PayWallComponent by passing a ConfigurationRepository from its provider to the app
 * module's provideCookieStore. The repository has the type that ServiceFactory returns. get() goes
 * through the static provideService, which throws NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import app.config.ConfigurationRepository;

import dagger.internal.Preconditions;

import premium.PayWallComponent;

public final class ServiceProviderFactory implements Provider {
    public final AppModule component;
    public final Provider<ConfigurationRepository> provider;

    public ServiceProviderFactory(AppModule component, Provider<ConfigurationRepository> provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public PayWallComponent get() {
        return provideService(component, provider.get());
    }

    public static ServiceProviderFactory create(AppModule component, Provider<ConfigurationRepository> provider) {
        return new ServiceProviderFactory(component, provider);
    }

    public static PayWallComponent provideService(AppModule component, ConfigurationRepository configurationRepository) {
        return Preconditions.checkNotNull(component.provideCookieStore(configurationRepository));
    }
}
