package app.dialog;

import app.account.AccountApi;

import inject.MembersInjector;

public final class PresenterInjector implements MembersInjector<EmailConfirmationFragment> {

    /**
     * The repository is assigned straight to the field, so the field must stay accessible from
     * this package.
     */
    public static void injectAccountRepository(EmailConfirmationFragment instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }
}
