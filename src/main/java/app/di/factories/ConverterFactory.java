/*
 * Supplies the MusicRepository by handing the MusicService2 taken from its provider to
 * ApiModule.provideMusicRepository, deferring all work until get() is called.
 */
package app.di.factories;

import javax.inject.Provider;

import music.MusicService2;

import music3.MusicRepository;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ConverterFactory implements Provider<MusicRepository> {

    public final ApiModule apiModule;
    public final Provider<MusicService2> interceptorProvider;

    public ConverterFactory(ApiModule apiModule, Provider<MusicService2> interceptorProvider) {
        this.apiModule = apiModule;
        this.interceptorProvider = interceptorProvider;
    }

    public static ConverterFactory create(ApiModule apiModule, Provider<MusicService2> interceptorProvider) {
        return new ConverterFactory(apiModule, interceptorProvider);
    }

    /**
     * Passes the MusicService2 straight through to the module and throws NullPointerException if
     * the module returns null, so a MusicRepository returned by this method is never null.
     */
    public static MusicRepository provideConverter(ApiModule instance, MusicService2 jsonConverter) {
        return Preconditions.checkNotNull(instance.provideMusicRepository(jsonConverter));
    }

    @Override
    public MusicRepository get() {
        return provideConverter(apiModule, interceptorProvider.get());
    }
}
