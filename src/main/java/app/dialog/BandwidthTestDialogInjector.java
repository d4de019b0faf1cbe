/*
 * Dagger members injector for BandwidthTestDialog: injectMembers asks the presenter provider for a
 * value on each call, and the static injectPresenter assigns it straight to the dialog's public
 * presenter field.
 */
package app.dialog;

import presentation.BandwidthPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BandwidthTestDialogInjector implements MembersInjector<BandwidthTestDialog> {
    private final Provider<BandwidthPresenter> presenterProvider;

    public BandwidthTestDialogInjector(Provider<BandwidthPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<BandwidthTestDialog> create(Provider<BandwidthPresenter> presenterProvider) {
        return new BandwidthTestDialogInjector(presenterProvider);
    }

    @Override
    public void injectMembers(BandwidthTestDialog instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(BandwidthTestDialog instance, BandwidthPresenter presenter) {
        instance.presenter = presenter;
    }
}
