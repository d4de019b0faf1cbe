/*
 * Builds the NotificationHub from four dependencies through the API module's provideUserCache: a
 * messaging client, a Gson, a StartupRepository and an AppRepository. get() fetches them from
 * their providers in that order and hands them to the static provideService, which throws
 * NullPointerException if the module returns null.
 */
package app.di.factories;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.account.NotificationHub;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.startup2.StartupRepository;

import app.chat3.PubNubClient;

public final class ServiceFactory2 implements Provider {
    public final ApiModule module;
    /**
     * The field named provider supplies the messaging client. provider2 supplies the
     * StartupRepository, which is the type ModuleProviderFactory4 produces.
     */
    public final Provider<PubNubClient> provider;
    public final Provider<Gson> gsonProvider;
    public final Provider<StartupRepository> provider2;
    public final Provider<AppRepository> appRepositoryProvider;

    public ServiceFactory2(ApiModule module, Provider<PubNubClient> provider, Provider<Gson> gsonProvider, Provider<StartupRepository> provider2, Provider<AppRepository> appRepositoryProvider) {
        this.module = module;
        this.provider = provider;
        this.gsonProvider = gsonProvider;
        this.provider2 = provider2;
        this.appRepositoryProvider = appRepositoryProvider;
    }

    @Override
    public NotificationHub get() {
        // Each call asks all four providers again, so the hub receives whatever instances those
        // providers hand out at that moment.
        return provideService(module, provider.get(), gsonProvider.get(), provider2.get(), appRepositoryProvider.get());
    }

    public static ServiceFactory2 create(ApiModule module, Provider<PubNubClient> provider, Provider<Gson> gsonProvider, Provider<StartupRepository> provider2, Provider<AppRepository> appRepositoryProvider) {
        return new ServiceFactory2(module, provider, gsonProvider, provider2, appRepositoryProvider);
    }

    public static NotificationHub provideService(ApiModule module, PubNubClient pubNubClient, Gson gson, StartupRepository startupRepository, AppRepository appRepository) {
        return Preconditions.checkNotNull(module.provideUserCache(pubNubClient, gson, startupRepository, appRepository));
    }
}
