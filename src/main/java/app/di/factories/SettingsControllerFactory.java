/*
 * Builds the SettingsManager from an InAppEventHub and a SettingsService, each fetched from its
 * own provider, using the API module's provideSettingsRepository. get() fetches the event hub
 * first and the service second, then calls the static provideController. That method throws
 * NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import settings.SettingsManager;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.settings.SettingsService;

import app.inapp.events.InAppEventHub;

public final class SettingsControllerFactory implements Provider {
    public final ApiModule module;
    public final Provider<InAppEventHub> provider;
    /**
     * The field named provider supplies the event hub. This field supplies the SettingsService,
     * which is the type SettingsServiceFactory produces.
     */
    public final Provider<SettingsService> settingsServiceProvider;

    public SettingsControllerFactory(ApiModule module, Provider<InAppEventHub> provider, Provider<SettingsService> settingsServiceProvider) {
        this.module = module;
        this.provider = provider;
        this.settingsServiceProvider = settingsServiceProvider;
    }

    @Override
    public SettingsManager get() {
        return provideController(module, provider.get(), settingsServiceProvider.get());
    }

    public static SettingsControllerFactory create(ApiModule module, Provider<InAppEventHub> provider, Provider<SettingsService> settingsServiceProvider) {
        return new SettingsControllerFactory(module, provider, settingsServiceProvider);
    }

    public static SettingsManager provideController(ApiModule module, InAppEventHub eventHub, SettingsService settingsService) {
        return Preconditions.checkNotNull(module.provideSettingsRepository(eventHub, settingsService));
    }
}
