/*
 * Turns three providers into a Retrofit: each get() reads a String, an OkHttpClient and a Gson, in
 * that order, and passes them to NetworkModule's createRetrofit through provideRetrofit. The
 * static provideRetrofit can be called without a factory instance when the arguments are already
 * in hand. It throws NullPointerException if the module returns null.
 */
package app.network.di;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance from a base URL, the OkHttpClient client and a Gson.
 */
public final class RetrofitFactory implements Provider<Retrofit> {
    public final Provider<String> baseUrlProvider;

    public final Provider<OkHttpClient> serviceProvider;

    public final Provider<Gson> gsonProvider;

    public RetrofitFactory(Provider<String> provider, Provider<OkHttpClient> provider2, Provider<Gson> provider3) {
        this.baseUrlProvider = provider;
        this.serviceProvider = provider2;
        this.gsonProvider = provider3;
    }

    public static RetrofitFactory create(Provider<String> provider, Provider<OkHttpClient> provider2, Provider<Gson> provider3) {
        return new RetrofitFactory(provider, provider2, provider3);
    }

    public static Retrofit provideRetrofit(String str, OkHttpClient client, Gson gson) {
        return Preconditions.checkNotNull(NetworkModule.INSTANCE.createRetrofit(str, client, gson));
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(this.baseUrlProvider.get(), this.serviceProvider.get(), this.gsonProvider.get());
    }
}
