package app.di.factories;

import pubnub.PubNubKeyProvider;

import inject.Provider;

import checks.Preconditions;

import pubnubapi.PubNubApi;

import uk.co.valroro.application.ApiModule;

/**
 * Supplies a PubNubKeyProvider by passing a PubNubApi into the module's reactions repository
 * method.
 */
public final class ModuleProviderFactory implements Provider {
    public final ApiModule module;
    public final Provider<PubNubApi> provider;

    public ModuleProviderFactory(ApiModule module, Provider<PubNubApi> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public PubNubKeyProvider get() {
        return provideService(module, provider.get());
    }

    public static ModuleProviderFactory create(ApiModule module, Provider<PubNubApi> provider) {
        return new ModuleProviderFactory(module, provider);
    }

    /**
     * The return type and the module method name differ; the module decides what concrete object
     * is returned.
     */
    public static PubNubKeyProvider provideService(ApiModule module, PubNubApi provider) {
        return Preconditions.checkNotNull(module.provideReactionsRepository(provider));
    }
}
