/*
 * Supplies a TokenRefresher by pulling a String and a GsonBuilder from two providers on each get()
 * and passing them to NetworkModule's createTokenRefresher. A null result from the module throws
 * NullPointerException instead of reaching the caller.
 */
package app.network.di;

import com.google.gson.GsonBuilder;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Provider<TokenRefresher> {
    public final Provider<String> nameProvider;

    public final Provider<GsonBuilder> gsonProvider;

    public ConfigFactory(Provider<String> provider, Provider<GsonBuilder> provider2) {
        this.nameProvider = provider;
        this.gsonProvider = provider2;
    }

    public static ConfigFactory create(Provider<String> provider, Provider<GsonBuilder> provider2) {
        return new ConfigFactory(provider, provider2);
    }

    public static TokenRefresher provideStorage(String str, GsonBuilder gsonBuilder) {
        return Preconditions.checkNotNull(NetworkModule.INSTANCE.createTokenRefresher(str, gsonBuilder));
    }

    @Override
    public TokenRefresher get() {
        // The providers are read left to right, so the name is resolved before the GsonBuilder.
        return provideStorage(this.nameProvider.get(), this.gsonProvider.get());
    }
}
