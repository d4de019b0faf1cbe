package app.dialog;

import inject.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AppRepositoryInjector implements MembersInjector<UpgradeDialogFragment> {

    /**
     * The repository is assigned straight to the field, so the field must stay accessible from
     * this package.
     */
    public static void injectAppRepository(UpgradeDialogFragment instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }
}
