/*
 * Creates the SettingsService from a Context and a Retrofit, both fetched from providers, by
 * calling the API module's provideSettingsService. get() fetches the context before Retrofit and
 * hands both to the static provideSettingsService, which throws NullPointerException on a null
 * result. The service it returns is the one SettingsControllerFactory consumes.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.settings.SettingsService;

public final class SettingsServiceFactory implements Provider {
    public final ApiModule module;
    public final Provider<Context> contextProvider;
    public final Provider<Retrofit> retrofitProvider;

    public SettingsServiceFactory(ApiModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public SettingsService get() {
        return provideSettingsService(module, contextProvider.get(), retrofitProvider.get());
    }

    public static SettingsServiceFactory create(ApiModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        return new SettingsServiceFactory(module, contextProvider, retrofitProvider);
    }

    public static SettingsService provideSettingsService(ApiModule module, Context context, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideSettingsService(context, retrofit));
    }
}
