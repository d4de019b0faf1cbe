/*
 * Static setters for StartupActivity's five injected public fields. Each assigns its argument with
 * no check, so null is stored as given and a repeat call overwrites the earlier value.
 */
package app.screens;

import app.account.AccountApi;
import app.injection.TargetInjector;
import app.auth.vault.LoginDataVault;
import app.startup2.StartupRepository;
import app.subscription.SubscriptionState;

import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;

public final class StartupActivityMembersInjector implements TargetInjector<StartupActivity> {
    /**
     * AccountApi is the same type that is stored in MainNavActivity's accountRepository field.
     */
    public static void injectAccountRepository(
            StartupActivity instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }

    /**
     * loginDataVault is the only field here with no counterpart among MainNavActivity's injected
     * fields.
     */
    public static void injectLoginDataVault(
            StartupActivity instance, LoginDataVault loginDataVault) {
        instance.loginDataVault = loginDataVault;
    }

    public static void injectDeepLinkExecutor(
            StartupActivity instance, DeepLinkExecutor deepLinkExecutor) {
        instance.deepLinkExecutor = deepLinkExecutor;
    }

    public static void injectStartupRepository(
            StartupActivity instance, StartupRepository startupRepository) {
        instance.startupRepository = startupRepository;
    }

    public static void injectSubscriptionRepository(
            StartupActivity instance, SubscriptionState subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }
}
