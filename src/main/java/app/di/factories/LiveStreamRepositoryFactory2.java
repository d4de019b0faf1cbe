/*
 * Yields the live stream controller. get() takes a LiveStreamRepository2 from its provider and
 * passes it to the app module's provideLiveStreamAdapter. The static provideLiveStreamController
 * holds that call so it can be used without a factory instance, and it throws NullPointerException
 * if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import livestream.LiveStreamController;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class LiveStreamRepositoryFactory2 implements Provider {
    public final AppModule component;
    public final Provider<LiveStreamRepository2> liveStreamRepositoryProvider;

    public LiveStreamRepositoryFactory2(AppModule component, Provider<LiveStreamRepository2> liveStreamRepositoryProvider) {
        this.component = component;
        this.liveStreamRepositoryProvider = liveStreamRepositoryProvider;
    }

    @Override
    public LiveStreamController get() {
        // The repository is requested from the provider on each call, so whether it is shared
        // depends on that provider's scope.
        return provideLiveStreamController(component, liveStreamRepositoryProvider.get());
    }

    public static LiveStreamRepositoryFactory2 create(AppModule component, Provider<LiveStreamRepository2> liveStreamRepositoryProvider) {
        return new LiveStreamRepositoryFactory2(component, liveStreamRepositoryProvider);
    }

    public static LiveStreamController provideLiveStreamController(AppModule component, LiveStreamRepository2 liveStreamRepository) {
        return Preconditions.checkNotNull(component.provideLiveStreamAdapter(liveStreamRepository));
    }
}
