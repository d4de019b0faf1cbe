/*
 * Builds the messaging factory returned by the API module's provideSocialSessionProvider from an
 * AppRepository and a key provider, each fetched from its own provider. get() fetches the
 * repository first and the key provider second, then passes both, with the module, to the static
 * provideController.
 */
package app.di.factories;

import pubnub.PubNubKeyProvider;

import javax.inject.Provider;

import chat.messaging.PubNubFactory;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class PresenterFactory implements Provider {
    public final ApiModule module;
    public final Provider<AppRepository> appRepositoryProvider;
    public final Provider<PubNubKeyProvider> dispatcherProvider;

    public PresenterFactory(ApiModule module, Provider<AppRepository> appRepositoryProvider, Provider<PubNubKeyProvider> dispatcherProvider) {
        this.module = module;
        this.appRepositoryProvider = appRepositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public PubNubFactory get() {
        return provideController(module, appRepositoryProvider.get(), dispatcherProvider.get());
    }

    public static PresenterFactory create(ApiModule module, Provider<AppRepository> appRepositoryProvider, Provider<PubNubKeyProvider> dispatcherProvider) {
        return new PresenterFactory(module, appRepositoryProvider, dispatcherProvider);
    }

    public static PubNubFactory provideController(ApiModule module, AppRepository appRepository, PubNubKeyProvider dispatcher) {
        // The key provider comes in through the parameter named dispatcher and has the type that
        // ModuleProviderFactory returns. A null from the module throws NullPointerException.
        return Preconditions.checkNotNull(module.provideSocialSessionProvider(appRepository, dispatcher));
    }
}
