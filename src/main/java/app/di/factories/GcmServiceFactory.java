/*
 * Creates the GcmService from a Retrofit instance taken from its provider, through the API
 * module's provideGcmService. get() fetches Retrofit on every call and passes it to the static
 * method, which throws NullPointerException if the module returns null. Its output is the input
 * type of GcmRepositoryFactory.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.gcm.GcmService;

public final class GcmServiceFactory implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public GcmServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public GcmService get() {
        return provideGcmService(module, retrofitProvider.get());
    }

    public static GcmServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new GcmServiceFactory(module, retrofitProvider);
    }

    public static GcmService provideGcmService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideGcmService(retrofit));
    }
}
