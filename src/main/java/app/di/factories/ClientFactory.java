/*
 * Supplies the PubNubClient by calling ApiModule.provideChatRepository with a Context, a
 * PubNubFactory and a Gson instance drawn from their providers. The static provideClient performs
 * that module call and rejects a null return with NullPointerException, while get() gathers the
 * three dependencies again on each call.
 */
package app.di.factories;

import android.content.Context;

import app.chat3.PubNubClient;

import chat.messaging.PubNubFactory;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ClientFactory implements Provider<PubNubClient> {
    public final ApiModule apiModule;

    public final Provider<Context> contextProvider;
    public final Provider<PubNubFactory> settingsProvider;
    public final Provider<Gson> gsonProvider;

    public ClientFactory(ApiModule apiModule, Provider<Context> contextProvider, Provider<PubNubFactory> settingsProvider, Provider<Gson> gsonProvider) {
        this.apiModule = apiModule;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ClientFactory create(ApiModule apiModule, Provider<Context> contextProvider, Provider<PubNubFactory> settingsProvider, Provider<Gson> gsonProvider) {
        return new ClientFactory(apiModule, contextProvider, settingsProvider, gsonProvider);
    }

    /**
     * Requires a non-null result: if the module returns null, a NullPointerException is thrown
     * here, before any caller receives the client.
     */
    public static PubNubClient provideClient(ApiModule instance, Context context, PubNubFactory pubNubFactory, Gson gson) {
        return Preconditions.checkNotNull(instance.provideChatRepository(context, pubNubFactory, gson));
    }

    @Override
    public PubNubClient get() {
        return provideClient(apiModule, contextProvider.get(), settingsProvider.get(), gsonProvider.get());
    }
}
