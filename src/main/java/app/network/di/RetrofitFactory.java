package app.network.di;

import com.google.gson.Gson;
import app.auth.z_2;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance from a base URL, the z_2 client and a Gson.
 */
public final class RetrofitFactory implements fe.a_2<Retrofit> {
    public final fe.a_2<String> baseUrlProvider;

    public final fe.a_2<z_2> serviceProvider;

    public final fe.a_2<Gson> gsonProvider;

    public RetrofitFactory(fe.a_2<String> provider, fe.a_2<z_2> provider2, fe.a_2<Gson> provider3) {
        this.baseUrlProvider = provider;
        this.serviceProvider = provider2;
        this.gsonProvider = provider3;
    }

    public static RetrofitFactory create(fe.a_2<String> provider, fe.a_2<z_2> provider2, fe.a_2<Gson> provider3) {
        return new RetrofitFactory(provider, provider2, provider3);
    }

    /**
     * Argument order must match createRetrofit: base URL first, then the client, then Gson.
     */
    public static Retrofit provideRetrofit(String str, z_2 client, Gson gson) {
        return nc.b_2.c(NetworkModule.INSTANCE.createRetrofit(str, client, gson));
    }

    @Override
    public Retrofit get() {
        // Each call reads all three providers and creates a new Retrofit; nothing is cached here.
        return provideRetrofit(this.baseUrlProvider.get(), this.serviceProvider.get(), this.gsonProvider.get());
    }
}
