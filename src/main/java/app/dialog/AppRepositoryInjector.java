/*
 * Dagger members injector that sets the appRepository field of an UpgradeDialogFragment.
 * injectMembers asks the provider for a value on each call and passes it to the static
 * injectAppRepository. That method assigns the field directly, so the field cannot be private.
 */
package app.dialog;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AppRepositoryInjector implements MembersInjector<UpgradeDialogFragment> {
    private final Provider<AppRepository> appRepositoryProvider;

    public AppRepositoryInjector(Provider<AppRepository> appRepositoryProvider) {
        this.appRepositoryProvider = appRepositoryProvider;
    }

    public static MembersInjector<UpgradeDialogFragment> create(Provider<AppRepository> appRepositoryProvider) {
        return new AppRepositoryInjector(appRepositoryProvider);
    }

    @Override
    public void injectMembers(UpgradeDialogFragment instance) {
        injectAppRepository(instance, appRepositoryProvider.get());
    }

    public static void injectAppRepository(UpgradeDialogFragment instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }
}
