/*
 * Dagger members injector for EmailConfirmationFragment: injectMembers asks the provider for an
 * AccountApi on each call. The static injectAccountRepository assigns it directly to the
 * fragment's accountRepository field, which therefore cannot be private.
 */
package app.dialog;

import app.account.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PresenterInjector implements MembersInjector<EmailConfirmationFragment> {
    private final Provider<AccountApi> accountRepositoryProvider;

    public PresenterInjector(Provider<AccountApi> accountRepositoryProvider) {
        this.accountRepositoryProvider = accountRepositoryProvider;
    }

    public static MembersInjector<EmailConfirmationFragment> create(Provider<AccountApi> accountRepositoryProvider) {
        return new PresenterInjector(accountRepositoryProvider);
    }

    @Override
    public void injectMembers(EmailConfirmationFragment instance) {
        injectAccountRepository(instance, accountRepositoryProvider.get());
    }

    public static void injectAccountRepository(EmailConfirmationFragment instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }
}
