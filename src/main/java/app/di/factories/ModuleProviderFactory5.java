/*
 * Creates the search API client from a Retrofit instance taken from its provider, through the API
 * module's factory method. Its output is the input that ModuleProviderFactory3 needs. get()
 * fetches Retrofit on each call and passes it to the static provideService, which throws
 * NullPointerException on a null result.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import app.giphy2.GiphySearchApi;

import uk.co.valroro.application.ApiModule;

public final class ModuleProviderFactory5 implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ModuleProviderFactory5(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public GiphySearchApi get() {
        return provideService(module, retrofitProvider.get());
    }

    public static ModuleProviderFactory5 create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new ModuleProviderFactory5(module, retrofitProvider);
    }

    public static GiphySearchApi provideService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideGiphyApi(retrofit));
    }
}
