/*
 * Dagger members injector for PostSettingsDialog: injectMembers asks the provider for an
 * AccountApi on each call. The static injectPresenter assigns it to the dialog's presenter field,
 * which therefore cannot be private.
 */
package app.dialog;

import app.account.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PostSettingsDialogInjector implements MembersInjector<PostSettingsDialog> {
    private final Provider<AccountApi> presenterProvider;

    public PostSettingsDialogInjector(Provider<AccountApi> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PostSettingsDialog> create(Provider<AccountApi> presenterProvider) {
        return new PostSettingsDialogInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PostSettingsDialog instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(PostSettingsDialog instance, AccountApi presenter) {
        instance.presenter = presenter;
    }
}
