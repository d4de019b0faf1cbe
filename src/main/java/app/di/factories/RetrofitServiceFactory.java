/*
 * Creates the FriendsService from a Retrofit instance taken from its provider, using the API
 * module's provideFriendsAndFollowingsApi. Its output type is what ConfigProviderFactory consumes.
 * get() goes through the static provideService, which throws NullPointerException if the module
 * returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import friends.FriendsService;

import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public RetrofitServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public FriendsService get() {
        return provideService(module, retrofitProvider.get());
    }

    public static RetrofitServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new RetrofitServiceFactory(module, retrofitProvider);
    }

    public static FriendsService provideService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideFriendsAndFollowingsApi(retrofit));
    }
}
