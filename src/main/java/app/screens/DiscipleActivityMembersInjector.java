/*
 * Static setters, one per dependency, that write MainNavActivity's injected public fields. Each
 * takes the target and a single value and assigns it with no check, so a null argument leaves the
 * field null and a second call overwrites the first. The setters do not depend on each other and
 * can run in any order, but all must run before the activity reads the fields. Several method
 * names differ from the field they write or from the type they take, so match them by the
 * assignment, not the name.
 */
package app.screens;

import app.account.AccountApi;
import app.account.NotificationHub;
import app.activities.ActivityRepository;
import app.chat3.PubNubClient;
import app.di.factories.ExceptionWrapper;
import app.di.factories.LogoutManager;
import app.hashtags.HashtagRepository;
import app.inapp.events.InAppEventHub;
import app.injection.TargetInjector;
import app.mediapicker.PermissionRequester;
import app.mediapicker.ResourceFormatter;
import app.mediapicker.ShareHelper;
import app.prefs.PreferenceStore;
import app.push.PushRegistrar;
import app.auth.vault.Interceptors;
import app.startup2.StartupRepository;
import app.subscription.SubscriptionState;
import app.tabs.EventTracker;
import app.upload2.LocationTracker;

import billing.BillingRepositoryFactory;

import music3.MusicRepository;

import pubnub.PubNubKeyProvider;

import settings.SettingsManager;

import uk.co.valroro.activity.MainNavActivity;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class DiscipleActivityMembersInjector implements TargetInjector<MainNavActivity> {
    /**
     * The NotificationHub goes into accountNotificationRepository, a field separate from
     * accountRepository below.
     */
    public static void injectAccountNotificationRepository(
            MainNavActivity instance, NotificationHub accountNotificationRepository) {
        instance.accountNotificationRepository = accountNotificationRepository;
    }

    public static void injectAccountRepository(
            MainNavActivity instance, AccountApi accountRepository) {
        instance.accountRepository = accountRepository;
    }

    /**
     * Writes the field activitiesRepository, whose name differs from this method's by the plural.
     */
    public static void injectActivityRepository(
            MainNavActivity instance, ActivityRepository activityRepository) {
        instance.activitiesRepository = activityRepository;
    }

    public static void injectActivityResultRouter(
            MainNavActivity instance, EventTracker activityResultRouter) {
        instance.activityResultRouter = activityResultRouter;
    }

    /**
     * This ExceptionWrapper has the same type as BaseActivity's navigator field, but here it is
     * stored under appConnectivityError.
     */
    public static void injectAppConnectivityError(
            MainNavActivity instance, ExceptionWrapper appConnectivityError) {
        instance.appConnectivityError = appConnectivityError;
    }

    /**
     * LogoutManager is also what InvisibleLogoutActivityMembersInjector puts in its target's
     * appDataClearer field.
     */
    public static void injectAppDataClearer(
            MainNavActivity instance, LogoutManager appDataClearer) {
        instance.appDataClearer = appDataClearer;
    }

    public static void injectAppRepository(
            MainNavActivity instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    /**
     * Takes the same BillingRepositoryFactory type that BaseActivityMembersInjector stores as
     * deepLinkHelper. Here it goes to billingRepositoryFactory.
     */
    public static void injectBillingRepositoryFactory(
            MainNavActivity instance, BillingRepositoryFactory billingRepositoryFactory) {
        instance.billingRepositoryFactory = billingRepositoryFactory;
    }

    public static void injectDeepLinkExecutor(
            MainNavActivity instance, DeepLinkExecutor deepLinkExecutor) {
        instance.deepLinkExecutor = deepLinkExecutor;
    }

    public static void injectDiscipleLocationService(
            MainNavActivity instance, LocationTracker discipleLocationService) {
        instance.discipleLocationService = discipleLocationService;
    }

    public static void injectEventBus(
            MainNavActivity instance, InAppEventHub eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectGcmManager(
            MainNavActivity instance, PushRegistrar gcmManager) {
        instance.gcmManager = gcmManager;
    }

    public static void injectHashtagRepository(
            MainNavActivity instance, HashtagRepository hashtagRepository) {
        instance.hashtagRepository = hashtagRepository;
    }

    public static void injectLiveStreamRepository2(
            MainNavActivity instance, LiveStreamRepository2 liveStreamRepository2) {
        instance.liveStreamRepository2 = liveStreamRepository2;
    }

    public static void injectLocalDataStorage(
            MainNavActivity instance, PreferenceStore localDataStorage) {
        instance.localDataStorage = localDataStorage;
    }

    /**
     * A PubNubClient is stored in the field named contentRepository, separate from the
     * PubNubKeyProvider that injectPubnubRepository sets.
     */
    public static void injectContentRepository(
            MainNavActivity instance, PubNubClient contentRepository) {
        instance.contentRepository = contentRepository;
    }

    public static void injectMusicRepository(
            MainNavActivity instance, MusicRepository musicRepository) {
        instance.musicRepository = musicRepository;
    }

    public static void injectPermissionHelper(
            MainNavActivity instance, PermissionRequester permissionHelper) {
        instance.permissionHelper = permissionHelper;
    }

    /**
     * pubnubRepository holds a PubNubKeyProvider, not a PubNubClient.
     */
    public static void injectPubnubRepository(
            MainNavActivity instance, PubNubKeyProvider pubnubRepository) {
        instance.pubnubRepository = pubnubRepository;
    }

    public static void injectSessionObserver(
            MainNavActivity instance, Interceptors sessionObserver) {
        instance.sessionObserver = sessionObserver;
    }

    public static void injectSettingsRepository(
            MainNavActivity instance, SettingsManager settingsRepository) {
        instance.settingsRepository = settingsRepository;
    }

    public static void injectShareHelper(
            MainNavActivity instance, ShareHelper shareHelper) {
        instance.shareHelper = shareHelper;
    }

    /**
     * StartupRepository is also set on StartupActivity, by StartupActivityMembersInjector.
     */
    public static void injectStartupRepository(
            MainNavActivity instance, StartupRepository startupRepository) {
        instance.startupRepository = startupRepository;
    }

    /**
     * Here deepLinkHelper takes a ResourceFormatter. BaseActivityMembersInjector writes a
     * BillingRepositoryFactory to BaseActivity's field of the same name, so the two are not
     * interchangeable.
     */
    public static void injectDeepLinkHelper(
            MainNavActivity instance, ResourceFormatter deepLinkHelper) {
        instance.deepLinkHelper = deepLinkHelper;
    }

    /**
     * subscriptionRepository holds a SubscriptionState, the same type
     * StartupActivityMembersInjector sets on StartupActivity's field of that name.
     */
    public static void injectSubscriptionRepository(
            MainNavActivity instance, SubscriptionState subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }
}
