/*
 * Supplies an AuthInterceptor built directly by its constructor from a LoginDataVault, a
 * TokenRefresher and an Interceptors object, each drawn from its own provider on every get().
 */
package app.network.di;

import app.auth.vault.Interceptors;
import app.auth.vault.LoginDataVault;
import javax.inject.Provider;

public final class ServiceConfigFactory implements Provider<AuthInterceptor> {
    public final Provider<LoginDataVault> configProvider;

    public final Provider<TokenRefresher> storageProvider;

    public final Provider<Interceptors> interceptorProvider;

    public ServiceConfigFactory(Provider<LoginDataVault> provider, Provider<TokenRefresher> provider2, Provider<Interceptors> provider3) {
        this.configProvider = provider;
        this.storageProvider = provider2;
        this.interceptorProvider = provider3;
    }

    public static ServiceConfigFactory create(Provider<LoginDataVault> provider, Provider<TokenRefresher> provider2, Provider<Interceptors> provider3) {
        return new ServiceConfigFactory(provider, provider2, provider3);
    }

    public static AuthInterceptor newServiceConfig(LoginDataVault loginDataVault, TokenRefresher tokenRefresher, Interceptors interceptors) {
        // Unlike the other factories, this goes through no module method and has no null check,
        // because a constructor call cannot return null.
        return new AuthInterceptor(loginDataVault, tokenRefresher, interceptors);
    }

    @Override
    public AuthInterceptor get() {
        // Each call constructs a new interceptor, and nothing is stored here.
        return newServiceConfig(this.configProvider.get(), this.storageProvider.get(), this.interceptorProvider.get());
    }
}
