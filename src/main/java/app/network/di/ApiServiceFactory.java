package app.network.di;

import app.auth.z_2;

/**
 * Supplies the z_2 built from NetworkModule around the injected AuthInterceptor.
 */
public final class ApiServiceFactory implements fe.a_2<z_2> {
    public final fe.a_2<AuthInterceptor> factory;

    public ApiServiceFactory(fe.a_2<AuthInterceptor> provider) {
        this.factory = provider;
    }

    public static ApiServiceFactory create(fe.a_2<AuthInterceptor> provider) {
        return new ApiServiceFactory(provider);
    }

    public static z_2 provideService(AuthInterceptor authInterceptor) {
        return nc.b_2.c(NetworkModule.INSTANCE.createOkHttpClient(authInterceptor));
    }

    @Override
    public z_2 get() {
        // Fetches the interceptor afresh on each call, so how often it is shared depends on its
        // provider.
        return provideService(this.factory.get());
    }
}
