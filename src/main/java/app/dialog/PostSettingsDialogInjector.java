package app.dialog;

import app.account.AccountApi;

import inject.MembersInjector;

public final class PostSettingsDialogInjector implements MembersInjector<PostSettingsDialog> {

    /**
     * The presenter is assigned straight to the field, so the field must stay accessible from this
     * package.
     */
    public static void injectPresenter(PostSettingsDialog instance, AccountApi presenter) {
        instance.presenter = presenter;
    }
}
