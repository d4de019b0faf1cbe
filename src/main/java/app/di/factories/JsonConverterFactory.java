/*
 * Supplies a MusicService2 by passing the Retrofit instance from its provider to
 * ApiModule.provideMusicApi. Resolution happens on each get() call, and the static
 * provideJsonConverter carries out the module call and throws NullPointerException if it returns
 * null.
 */
package app.di.factories;

import javax.inject.Provider;

import music.MusicService2;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class JsonConverterFactory implements Provider<MusicService2> {

    public final ApiModule apiModule;
    public final Provider<Retrofit> retrofitProvider;

    public JsonConverterFactory(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        this.apiModule = apiModule;
        this.retrofitProvider = retrofitProvider;
    }

    public static JsonConverterFactory create(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        return new JsonConverterFactory(apiModule, retrofitProvider);
    }

    public static MusicService2 provideJsonConverter(ApiModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideMusicApi(retrofit));
    }

    @Override
    public MusicService2 get() {
        // The Retrofit provider is consulted on every call, so any reuse of the Retrofit instance
        // comes from that provider, not from this factory.
        return provideJsonConverter(apiModule, retrofitProvider.get());
    }
}
