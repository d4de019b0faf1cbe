/*
 * Builds a repository from a search API taken from its provider, using the API module's factory
 * method. The search API is the same type that ModuleProviderFactory5 returns. get() goes through
 * the static provideService, which throws NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import giphy.GiphyRepository;

import dagger.internal.Preconditions;

import app.giphy2.GiphySearchApi;

import uk.co.valroro.application.ApiModule;

public final class ModuleProviderFactory3 implements Provider {
    public final ApiModule module;
    public final Provider<GiphySearchApi> provider;

    public ModuleProviderFactory3(ApiModule module, Provider<GiphySearchApi> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public GiphyRepository get() {
        return provideService(module, provider.get());
    }

    public static ModuleProviderFactory3 create(ApiModule module, Provider<GiphySearchApi> provider) {
        return new ModuleProviderFactory3(module, provider);
    }

    public static GiphyRepository provideService(ApiModule module, GiphySearchApi provider) {
        return Preconditions.checkNotNull(module.provideGiphyRepository(provider));
    }
}
