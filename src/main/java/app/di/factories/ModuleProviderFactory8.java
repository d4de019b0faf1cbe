/*
 * Produces the StickerRepository from a StickerPackSource fetched through its provider, using the
 * API module's provideStickersRepository. get() asks the provider for a source on every call and
 * passes it to the static provideService. That method throws NullPointerException instead of
 * returning null.
 */
package app.di.factories;

import app.stickers.StickerPackSource;

import javax.inject.Provider;

import app.stickers2.StickerRepository;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ModuleProviderFactory8 implements Provider {
    public final ApiModule module;
    public final Provider<StickerPackSource> provider;

    public ModuleProviderFactory8(ApiModule module, Provider<StickerPackSource> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public StickerRepository get() {
        return provideService(module, provider.get());
    }

    public static ModuleProviderFactory8 create(ApiModule module, Provider<StickerPackSource> provider) {
        return new ModuleProviderFactory8(module, provider);
    }

    public static StickerRepository provideService(ApiModule module, StickerPackSource provider) {
        return Preconditions.checkNotNull(module.provideStickersRepository(provider));
    }
}
