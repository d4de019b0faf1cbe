package uk.co.valroro.analytics;

import app.account.AccountApi;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AnalyticsService_MembersInjector implements MembersInjector<AnalyticsService> {

    /**
     * Assigns the field directly, so it must be visible from this package.
     */
    public static void injectAccountRepository(AnalyticsService instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }

    public static void injectAppRepository(AnalyticsService instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }
}
