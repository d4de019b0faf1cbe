package app.network.di;

import com.google.gson.GsonBuilder;

public final class ConfigFactory implements fe.a_2<TokenRefresher> {
    /**
     * Its String is passed to createTokenRefresher as the first argument, ahead of the
     * GsonBuilder.
     */
    public final fe.a_2<String> nameProvider;

    public final fe.a_2<GsonBuilder> gsonProvider;

    public ConfigFactory(fe.a_2<String> provider, fe.a_2<GsonBuilder> provider2) {
        this.nameProvider = provider;
        this.gsonProvider = provider2;
    }

    public static ConfigFactory create(fe.a_2<String> provider, fe.a_2<GsonBuilder> provider2) {
        return new ConfigFactory(provider, provider2);
    }

    public static TokenRefresher provideStorage(String str, GsonBuilder gsonBuilder) {
        return nc.b_2.c(NetworkModule.INSTANCE.createTokenRefresher(str, gsonBuilder));
    }

    @Override
    public TokenRefresher get() {
        // A new TokenRefresher per call; each call reads the name and builder from their providers
        // again.
        return provideStorage(this.nameProvider.get(), this.gsonProvider.get());
    }
}
