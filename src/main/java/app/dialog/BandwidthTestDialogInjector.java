package app.dialog;

import presentation.BandwidthPresenter;

import inject.MembersInjector;

public final class BandwidthTestDialogInjector implements MembersInjector<BandwidthTestDialog> {

    /**
     * The presenter is assigned straight to the field, so the field must stay accessible from this
     * package.
     */
    public static void injectPresenter(BandwidthTestDialog instance, BandwidthPresenter presenter) {
        instance.presenter = presenter;
    }
}
