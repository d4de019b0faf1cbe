/*
 * Produces the Gson instance by passing a GsonBuilder from its provider to the API module's
 * provideGson. The builder is fetched again on each get() call. The static provideGson performs
 * the same step and throws NullPointerException if the module returns null.
 */
package app.di.factories;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class GsonFactory implements Provider {
    public final ApiModule module;
    public final Provider<GsonBuilder> gsonBuilderProvider;

    public GsonFactory(ApiModule module, Provider<GsonBuilder> gsonBuilderProvider) {
        this.module = module;
        this.gsonBuilderProvider = gsonBuilderProvider;
    }

    @Override
    public Gson get() {
        return provideGson(module, gsonBuilderProvider.get());
    }

    public static GsonFactory create(ApiModule module, Provider<GsonBuilder> gsonBuilderProvider) {
        return new GsonFactory(module, gsonBuilderProvider);
    }

    public static Gson provideGson(ApiModule module, GsonBuilder gsonBuilder) {
        return Preconditions.checkNotNull(module.provideGson(gsonBuilder));
    }
}
