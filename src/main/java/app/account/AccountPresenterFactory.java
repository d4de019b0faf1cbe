/*
 * Builds an AccountApi on demand by taking one value from each of five providers and passing them,
 * with the AccountApiFactory module, to its createAccountApi method. The constructor and create
 * only store the module and the providers, so nothing is built until get() runs. The static
 * provideAccountPresenter holds the actual construction step and rejects a null result, so code
 * that already holds the five dependencies can use it without any provider.
 */
package app.account;

import app.groups.GroupRepository;

import app.upload.MediaUploader;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.disciple.core.service.account.AccountService;

import app.auth.vault.LoginDataVault;

public final class AccountPresenterFactory implements Provider<AccountApi> {
    public final AccountApiFactory accountModule;
    public final Provider<AccountService> accountServiceProvider;
    public final Provider<MediaUploader> networkProvider;
    public final Provider<GroupRepository> preferenceProvider;
    public final Provider<LoginDataVault> userProvider;
    public final Provider<SessionStoreProxy> tokenStorageProvider;

    public AccountPresenterFactory(AccountApiFactory accountModule, Provider<AccountService> accountServiceProvider, Provider<MediaUploader> networkProvider, Provider<GroupRepository> preferenceProvider, Provider<LoginDataVault> userProvider, Provider<SessionStoreProxy> tokenStorageProvider) {
        this.accountModule = accountModule;
        this.accountServiceProvider = accountServiceProvider;
        this.networkProvider = networkProvider;
        this.preferenceProvider = preferenceProvider;
        this.userProvider = userProvider;
        this.tokenStorageProvider = tokenStorageProvider;
    }

    public static AccountPresenterFactory create(AccountApiFactory accountModule, Provider<AccountService> accountServiceProvider, Provider<MediaUploader> networkProvider, Provider<GroupRepository> preferenceProvider, Provider<LoginDataVault> userProvider, Provider<SessionStoreProxy> tokenStorageProvider) {
        return new AccountPresenterFactory(accountModule, accountServiceProvider, networkProvider, preferenceProvider, userProvider, tokenStorageProvider);
    }

    /**
     * Throws NullPointerException if createAccountApi returns null, so a module method that yields
     * nothing fails here, at construction, rather than later at first use.
     */
    public static AccountApi provideAccountPresenter(AccountApiFactory instance, AccountService apiModule, MediaUploader network, GroupRepository preferences, LoginDataVault user, SessionStoreProxy sessionStoreProxy) {
        return Preconditions.checkNotNull(instance.createAccountApi(apiModule, network, preferences, user, sessionStoreProxy));
    }

    @Override
    public AccountApi get() {
        // Each call asks every provider for a value again, so whether results share dependencies
        // across calls depends on how those providers are scoped.
        return provideAccountPresenter(accountModule, accountServiceProvider.get(), networkProvider.get(), preferenceProvider.get(), userProvider.get(), tokenStorageProvider.get());
    }
}
