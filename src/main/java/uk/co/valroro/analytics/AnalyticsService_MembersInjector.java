/*
 * Fills the two repository fields of an AnalyticsService from the providers given to the
 * constructor or to create. Each injectMembers call takes one value from each provider, assigning
 * the account repository first and then the app repository. The static inject methods write a
 * single field directly, which needs those fields to be reachable from this package.
 */
package uk.co.valroro.analytics;

import app.account.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AnalyticsService_MembersInjector implements MembersInjector<AnalyticsService> {
    private final Provider<AccountApi> accountRepositoryProvider;
    private final Provider<AppRepository> appRepositoryProvider;

    public AnalyticsService_MembersInjector(Provider<AccountApi> accountRepositoryProvider, Provider<AppRepository> appRepositoryProvider) {
        this.accountRepositoryProvider = accountRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
    }

    public static MembersInjector<AnalyticsService> create(Provider<AccountApi> accountRepositoryProvider, Provider<AppRepository> appRepositoryProvider) {
        return new AnalyticsService_MembersInjector(accountRepositoryProvider, appRepositoryProvider);
    }

    @Override
    public void injectMembers(AnalyticsService instance) {
        // Each call invokes get() again, so whether instances are shared across calls depends on
        // how the provider hands them out.
        injectAccountRepository(instance, accountRepositoryProvider.get());
        injectAppRepository(instance, appRepositoryProvider.get());
    }

    public static void injectAccountRepository(AnalyticsService instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }

    public static void injectAppRepository(AnalyticsService instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }
}
