/*
 * Dagger members injector that sets an AvatarPicker's accountRepository field to an AccountApi.
 * injectMembers fetches a value from the provider on each call and hands it to the static
 * injectDependency, which does the single field write.
 */
package app.presenters;

import app.account.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PresenterInjector implements MembersInjector<AvatarPicker> {
    private final Provider<AccountApi> dependencyProvider;

    public PresenterInjector(Provider<AccountApi> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    public static MembersInjector<AvatarPicker> create(Provider<AccountApi> dependencyProvider) {
        return new PresenterInjector(dependencyProvider);
    }

    @Override
    public void injectMembers(AvatarPicker instance) {
        injectDependency(instance, dependencyProvider.get());
    }

    /**
     * Callable directly to assign the field without a provider; any earlier value is replaced.
     */
    public static void injectDependency(AvatarPicker objectToBeInjected, AccountApi dependency) {
        objectToBeInjected.accountRepository = dependency;
    }
}
