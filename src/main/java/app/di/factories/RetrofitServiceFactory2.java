/*
 * Creates a key provider from a Retrofit instance through the API module's factory method. Its
 * return type is the key provider type that ModuleProviderFactory takes as input. get() fetches
 * Retrofit on each call and passes it to the static provideService, which throws
 * NullPointerException on a null result.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pubnub3.PubNubKeyProvider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory2 implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public RetrofitServiceFactory2(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public PubNubKeyProvider get() {
        return provideService(module, retrofitProvider.get());
    }

    public static RetrofitServiceFactory2 create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new RetrofitServiceFactory2(module, retrofitProvider);
    }

    public static PubNubKeyProvider provideService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.providePubNubApi(retrofit));
    }
}
