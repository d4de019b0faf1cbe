/*
 * Builds the GCM repository from a GcmService fetched through its provider, with the API module's
 * provideGcmRepository doing the construction. The service it consumes has the same type that
 * GcmServiceFactory returns. The static provideGcmRepository repeats this path for direct calls
 * and throws NullPointerException on a null result.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;
import uk.co.valroro.disciple.core.service.gcm.GcmService;

public final class GcmRepositoryFactory implements Provider {
    public final ApiModule module;
    public final Provider<GcmService> gcmServiceProvider;

    public GcmRepositoryFactory(ApiModule module, Provider<GcmService> gcmServiceProvider) {
        this.module = module;
        this.gcmServiceProvider = gcmServiceProvider;
    }

    @Override
    public GcmRepository get() {
        return provideGcmRepository(module, gcmServiceProvider.get());
    }

    public static GcmRepositoryFactory create(ApiModule module, Provider<GcmService> gcmServiceProvider) {
        return new GcmRepositoryFactory(module, gcmServiceProvider);
    }

    public static GcmRepository provideGcmRepository(ApiModule module, GcmService gcmService) {
        return Preconditions.checkNotNull(module.provideGcmRepository(gcmService));
    }
}
