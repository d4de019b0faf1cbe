/*
 * Decides whether onboarding should show by combining the subscription feature flag, whether the
 * account took its trial, and a stored continue-as-free choice. That choice lives in a private
 * SharedPreferences file named after this class. Static methods set, read and reset it, so it is
 * shared across all instances and accounts.
 */
package uk.co.valroro.model;

import android.content.SharedPreferences;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.kernel.model.entity.Account;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public class UserState {

    private static final String CONTINUE_AS_FREE_CHOSEN = "CONTINUE_AS_FREE_CHOSEN";

    private final AppRepository appRepository;
    private final Account account;

    public UserState(AppRepository appRepository, Account account) {
        this.appRepository = appRepository;
        this.account = account;
    }

    private static SharedPreferences getSprefs() {
        return DiscipleApplication.Companion.getInstance()
                .getSharedPreferences(UserState.class.getName(), android.content.Context.MODE_PRIVATE);
    }

    public static boolean isContinueAsFreeChosen() {
        return getSprefs()
                .getBoolean(CONTINUE_AS_FREE_CHOSEN, false);
    }

    public static void reset() {
        // commit writes synchronously, so the flag is on disk before the method returns.
        getSprefs().edit()
                .putBoolean(CONTINUE_AS_FREE_CHOSEN, false)
                .commit();
    }


    public static void setContiueAsFreeChosen() {
        getSprefs().edit()
                .putBoolean(CONTINUE_AS_FREE_CHOSEN, true)
                .commit();
    }

    public boolean shouldShowOnboarding() {
        // All three conditions must hold; with subscriptions on and no trial taken, the result is
        // still false once the free choice is stored.
        return appRepository.appFeatures().subscriptionsEnabled()
                && !account.getTrialTaken()
                && !isContinueAsFreeChosen();
    }
}
