/*
 * Builds the hashtag repository from a HashtagService fetched through its provider, using the API
 * module's provideHashtagsRepository. get() fetches the service on every call and passes it to the
 * static provideService, which throws NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import app.hashtags.HashtagRepository;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

import app.hashtags2.HashtagService;

public final class ModuleProviderFactory2 implements Provider {
    public final ApiModule module;
    public final Provider<HashtagService> provider;

    public ModuleProviderFactory2(ApiModule module, Provider<HashtagService> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public HashtagRepository get() {
        return provideService(module, provider.get());
    }

    public static ModuleProviderFactory2 create(ApiModule module, Provider<HashtagService> provider) {
        return new ModuleProviderFactory2(module, provider);
    }

    public static HashtagRepository provideService(ApiModule module, HashtagService provider) {
        return Preconditions.checkNotNull(module.provideHashtagsRepository(provider));
    }
}
