package app.network.di;

import app.auth.vault.Interceptors;
import app.auth.vault.LoginDataVault;

/**
 * Supplies AuthInterceptor instances; holds no state beyond the three providers it was built with.
 */
public final class ServiceConfigFactory implements fe.a_2<AuthInterceptor> {
    public final fe.a_2<LoginDataVault> configProvider;

    public final fe.a_2<TokenRefresher> storageProvider;

    public final fe.a_2<Interceptors> interceptorProvider;

    public ServiceConfigFactory(fe.a_2<LoginDataVault> provider, fe.a_2<TokenRefresher> provider2, fe.a_2<Interceptors> provider3) {
        this.configProvider = provider;
        this.storageProvider = provider2;
        this.interceptorProvider = provider3;
    }

    public static ServiceConfigFactory create(fe.a_2<LoginDataVault> provider, fe.a_2<TokenRefresher> provider2, fe.a_2<Interceptors> provider3) {
        return new ServiceConfigFactory(provider, provider2, provider3);
    }

    /**
     * Static entry point so callers holding the three dependencies can build an interceptor
     * without going through providers.
     */
    public static AuthInterceptor newServiceConfig(LoginDataVault loginDataVault, TokenRefresher tokenRefresher, Interceptors interceptors) {
        return new AuthInterceptor(loginDataVault, tokenRefresher, interceptors);
    }

    @Override
    public AuthInterceptor get() {
        // Builds a new AuthInterceptor on every call and nothing is cached here. Arguments are
        // fetched in constructor order: vault, refresher, interceptors.
        return newServiceConfig(this.configProvider.get(), this.storageProvider.get(), this.interceptorProvider.get());
    }
}
