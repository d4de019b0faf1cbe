/*
 * Produces a StartupRepository from a StartupService fetched through its provider, by calling the
 * API module's provideUserPreferences. The StartupService input is the type that
 * ModuleProviderFactory6 returns. get() and the static provideService follow this one path, and a
 * null result from the module throws NullPointerException.
 */
package app.di.factories;

import app.startup.StartupService;

import app.startup2.StartupRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ModuleProviderFactory4 implements Provider {
    public final ApiModule module;
    public final Provider<StartupService> provider;

    public ModuleProviderFactory4(ApiModule module, Provider<StartupService> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public StartupRepository get() {
        return provideService(module, provider.get());
    }

    public static ModuleProviderFactory4 create(ApiModule module, Provider<StartupService> provider) {
        return new ModuleProviderFactory4(module, provider);
    }

    public static StartupRepository provideService(ApiModule module, StartupService provider) {
        return Preconditions.checkNotNull(module.provideUserPreferences(provider));
    }
}
