/*
 * Adapts the module method to a Provider: each get() resolves the AuthInterceptor provider and
 * hands it to provideService, which throws NullPointerException if the module returns null.
 */
package app.network.di;

import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the OkHttpClient built from NetworkModule around the injected AuthInterceptor.
 */
public final class ApiServiceFactory implements Provider<OkHttpClient> {
    public final Provider<AuthInterceptor> factory;

    public ApiServiceFactory(Provider<AuthInterceptor> provider) {
        this.factory = provider;
    }

    public static ApiServiceFactory create(Provider<AuthInterceptor> provider) {
        return new ApiServiceFactory(provider);
    }

    public static OkHttpClient provideService(AuthInterceptor authInterceptor) {
        return Preconditions.checkNotNull(NetworkModule.INSTANCE.createOkHttpClient(authInterceptor));
    }

    @Override
    public OkHttpClient get() {
        // Nothing is cached here, so every call queries the interceptor provider and invokes the
        // module again.
        return provideService(this.factory.get());
    }
}
