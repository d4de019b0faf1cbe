/*
 * Builds the friends repository by fetching a FriendsService from its provider and passing it to
 * the API module's provideFriendsRepository. The static provideConfig makes the same call for
 * direct use and throws NullPointerException on a null result, so get() never returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

import app.friends4.FriendsRepository;

import friends.FriendsService;

public final class ConfigProviderFactory implements Provider {
    public final ApiModule module;
    public final Provider<FriendsService> serviceProvider;

    public ConfigProviderFactory(ApiModule module, Provider<FriendsService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public FriendsRepository get() {
        return provideConfig(module, serviceProvider.get());
    }

    public static ConfigProviderFactory create(ApiModule module, Provider<FriendsService> serviceProvider) {
        return new ConfigProviderFactory(module, serviceProvider);
    }

    public static FriendsRepository provideConfig(ApiModule module, FriendsService service) {
        return Preconditions.checkNotNull(module.provideFriendsRepository(service));
    }
}
