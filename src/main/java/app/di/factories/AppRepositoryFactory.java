/*
 * Produces the AppRepository by passing a Context, a ConfigurationRepository and a
 * PreferenceStore, each taken from its provider, to AppModule.provideAppRepository. Construction
 * waits for get(), because create and the constructor only record the module and the three
 * providers. The static provideAppRepository can be called directly with ready dependencies, and
 * it fails with NullPointerException when the module returns null.
 */
package app.di.factories;

import android.content.Context;

import app.config.ConfigurationRepository;

import app.prefs.PreferenceStore;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AppRepositoryFactory implements Provider<AppRepository> {
    public final AppModule serviceModule;
    public final Provider<Context> contextProvider;
    public final Provider<ConfigurationRepository> storageProvider;
    public final Provider<PreferenceStore> databaseProvider;

    public AppRepositoryFactory(AppModule serviceModule, Provider<Context> contextProvider, Provider<ConfigurationRepository> storageProvider, Provider<PreferenceStore> databaseProvider) {
        this.serviceModule = serviceModule;
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.databaseProvider = databaseProvider;
    }

    public static AppRepositoryFactory create(AppModule serviceModule, Provider<Context> contextProvider, Provider<ConfigurationRepository> storageProvider, Provider<PreferenceStore> databaseProvider) {
        return new AppRepositoryFactory(serviceModule, contextProvider, storageProvider, databaseProvider);
    }

    public static AppRepository provideAppRepository(AppModule instance, Context context, ConfigurationRepository storage, PreferenceStore database) {
        return Preconditions.checkNotNull(instance.provideAppRepository(context, storage, database));
    }

    @Override
    public AppRepository get() {
        // The providers are resolved in argument order on every call: context first, then storage,
        // then database. If any one of them throws, the build stops before the module method runs.
        return provideAppRepository(serviceModule, contextProvider.get(), storageProvider.get(), databaseProvider.get());
    }
}
