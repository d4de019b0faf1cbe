/*
 * Creates the StartupService from a Retrofit instance through the API module's provideStartupApi,
 * and its output type is what ModuleProviderFactory4 consumes. get() takes Retrofit from its
 * provider on each call and hands it to the static provideService. That method throws
 * NullPointerException if the module returns null.
 */
package app.di.factories;

import app.startup.StartupService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ModuleProviderFactory6 implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ModuleProviderFactory6(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public StartupService get() {
        return provideService(module, retrofitProvider.get());
    }

    public static ModuleProviderFactory6 create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new ModuleProviderFactory6(module, retrofitProvider);
    }

    public static StartupService provideService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideStartupApi(retrofit));
    }
}
