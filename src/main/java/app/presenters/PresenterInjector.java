package app.presenters;

import app.account.AccountApi;

import dagger.MembersInjector;

/**
 * Assigns the AccountApi into the avatar picker's accountRepository field.
 */
public final class PresenterInjector implements MembersInjector<AvatarPicker> {

    public static void injectDependency(AvatarPicker objectToBeInjected, AccountApi dependency) {
        objectToBeInjected.accountRepository = dependency;
    }
}
