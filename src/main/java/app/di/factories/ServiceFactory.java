/*
 * Builds the ConfigurationRepository from a Context, a Gson and a Retrofit, each taken from its
 * own provider, using the app module's provideConfigRepository. get() fetches them in the order
 * context, Gson, Retrofit and passes them to the static provideService. That method throws
 * NullPointerException if the module returns null.
 */
package app.di.factories;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.config.ConfigurationRepository;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ServiceFactory implements Provider {
    public final Provider<Retrofit> retrofitProvider;
    public final AppModule component;
    public final Provider<Context> contextProvider;
    public final Provider<Gson> gsonProvider;

    /**
     * The constructor's parameter order differs from the order of the field declarations. create()
     * and get() both follow the constructor's order: component, context, Gson, Retrofit.
     */
    public ServiceFactory(AppModule component, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<Retrofit> retrofitProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ConfigurationRepository get() {
        return provideService(component, contextProvider.get(), gsonProvider.get(), retrofitProvider.get());
    }

    public static ServiceFactory create(AppModule component, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<Retrofit> retrofitProvider) {
        return new ServiceFactory(component, contextProvider, gsonProvider, retrofitProvider);
    }

    public static ConfigurationRepository provideService(AppModule component, Context context, Gson gson, Retrofit retrofit) {
        return Preconditions.checkNotNull(component.provideConfigRepository(context, gson, retrofit));
    }
}
