/*
 * Assembles the PreviewCardRepository2 from four dependencies: a Gson, an AppRepository, a
 * messaging client and a remote service. Each is fetched from its own provider and passed, with
 * the API module, to providePreviewCardRepository. create() builds the factory, get() gathers the
 * dependencies, and the static method makes the module call and checks the result for null.
 */
package app.di.factories;

import com.google.gson.Gson;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;
import uk.co.valroro.disciple.core.service.rallavik.RallavikService;

import dagger.internal.Preconditions;

import app.chat3.PubNubClient;

public final class PreviewCardRepositoryFactory implements Provider {
    public final ApiModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<AppRepository> appRepositoryProvider;
    /**
     * This field is named cacheProvider but is typed as the messaging client. Its value fills the
     * cache argument of the module call.
     */
    public final Provider<PubNubClient> cacheProvider;
    public final Provider<RallavikService> rallavikServiceProvider;

    public PreviewCardRepositoryFactory(ApiModule module, Provider<Gson> gsonProvider, Provider<AppRepository> appRepositoryProvider, Provider<PubNubClient> cacheProvider, Provider<RallavikService> rallavikServiceProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.cacheProvider = cacheProvider;
        this.rallavikServiceProvider = rallavikServiceProvider;
    }

    @Override
    public PreviewCardRepository2 get() {
        // Dependencies are fetched in argument order: Gson, app repository, PubNub client, rallavik
        // service; no caching happens here, so scoping is up to the providers.
        return providePreviewCardRepository(module, gsonProvider.get(), appRepositoryProvider.get(), cacheProvider.get(), rallavikServiceProvider.get());
    }

    public static PreviewCardRepositoryFactory create(ApiModule module, Provider<Gson> gsonProvider, Provider<AppRepository> appRepositoryProvider, Provider<PubNubClient> cacheProvider, Provider<RallavikService> rallavikServiceProvider) {
        return new PreviewCardRepositoryFactory(module, gsonProvider, appRepositoryProvider, cacheProvider, rallavikServiceProvider);
    }

    public static PreviewCardRepository2 providePreviewCardRepository(ApiModule module, Gson gson, AppRepository appRepository, PubNubClient cache, RallavikService rallavikService) {
        // Throws NullPointerException if the module returns null, so a missing repository fails
        // here when it is provided rather than later when it is first used.
        return Preconditions.checkNotNull(module.providePreviewCardRepository(gson, appRepository, cache, rallavikService));
    }
}
