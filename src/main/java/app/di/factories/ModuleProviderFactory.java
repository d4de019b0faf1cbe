/*
 * Turns one key provider type into another: the input comes from a different package than the type
 * returned, so the two are distinct types. The API module's provideReactionsRepository does the
 * conversion. The static provideService repeats the call for direct use and throws
 * NullPointerException on null.
 */
package app.di.factories;

import pubnub.PubNubKeyProvider;

import javax.inject.Provider;

import dagger.internal.Preconditions;


import uk.co.valroro.application.ApiModule;

public final class ModuleProviderFactory implements Provider {
    public final ApiModule module;
    public final Provider<pubnub3.PubNubKeyProvider> provider;

    public ModuleProviderFactory(ApiModule module, Provider<pubnub3.PubNubKeyProvider> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public PubNubKeyProvider get() {
        return provideService(module, provider.get());
    }

    public static ModuleProviderFactory create(ApiModule module, Provider<pubnub3.PubNubKeyProvider> provider) {
        return new ModuleProviderFactory(module, provider);
    }

    public static PubNubKeyProvider provideService(ApiModule module, pubnub3.PubNubKeyProvider provider) {
        return Preconditions.checkNotNull(module.provideReactionsRepository(provider));
    }
}
