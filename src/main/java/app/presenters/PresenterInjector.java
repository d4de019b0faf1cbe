package app.presenters;

import app.account.AccountApi;

import mc.a_2;

/**
 * Assigns the AccountApi into the avatar picker's accountRepository field.
 */
public final class PresenterInjector implements a_2<AvatarPicker> {

    public static void injectDependency(AvatarPicker objectToBeInjected, AccountApi dependency) {
        objectToBeInjected.accountRepository = dependency;
    }
}
