/*
 * Supplies the account service to dependency injection by taking a Retrofit instance from its
 * provider and passing it to the API module's factory method. get() and the static
 * provideAccountService follow one path, so both apply the same null check.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.account.AccountService;

public final class AccountServiceFactory implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public AccountServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public AccountService get() {
        return provideAccountService(module, retrofitProvider.get());
    }

    public static AccountServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new AccountServiceFactory(module, retrofitProvider);
    }

    public static AccountService provideAccountService(ApiModule module, Retrofit retrofit) {
        // Preconditions.checkNotNull throws NullPointerException if the module returns null, so
        // callers never receive a null service.
        return Preconditions.checkNotNull(module.provideAccountService(retrofit));
    }
}
