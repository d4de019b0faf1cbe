/*
 * Drives the settings screen: initialize reads the account, feature flags, subscription state and
 * preferences and pushes each to SettingsView, and the click handlers forward to the view. The
 * purchase check runs only once subscriptionManager reports ready, then emits true on exactly one
 * of three subjects. The notification toggle lives in SharedPreferences under
 * PreferenceStore.NOT_MODIFIED_MESSAGE, defaulting to true, and the streaming service choice is
 * applied in onSharedPreferenceChanged once this object is registered as a listener.
 */
package app.settings

import android.content.SharedPreferences
import app.account.AccountApi
import app.mediapicker.MusicServiceManager
import app.chat3.PubNubClient
import app.prefs.PreferenceStore
import app.push.PushRegistrar
import app.subscription.SubscriptionManager
import app.subscription.SubscriptionState
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.dadaf.R
import uk.co.valroro.model.MusicService
import java.util.Locale

class SettingsPresenterImpl(
    private val view: SettingsView,
    private val accountRepository: AccountApi,
    private val subscriptionRepository: SubscriptionState,
    private val subscriptionManager: SubscriptionManager?,
    private val musicServiceManager: MusicServiceManager,
    private val sharedPreferences: SharedPreferences,
    private val gcmManager: PushRegistrar,
    private val messagingService2: PubNubClient
) : SettingsPresenter {
    /**
     * PublishSubjects do not replay, so an observer subscribing after checkPurchases emits misses
     * that value.
     */
    override val emailConfirmationSubject: PublishSubject<Boolean> = PublishSubject.create()
    override val subscriptionActiveSubject: PublishSubject<Boolean> = PublishSubject.create()
    override val freeSubscriptionSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * When the user is subscribed, checkSubscription calls checkPurchases too, so the purchase
     * check runs twice and its subject can emit twice.
     */
    override fun initialize(appRepository: AppRepository) {
        loadMusicService(appRepository)
        loadAccountStatus()
        checkSubscription(appRepository)
        checkPurchases(appRepository)
        loadNotificationsState()
        loadName()
        loadEmail()
        showMusicServiceChoice()
    }

    override fun onTermsClicked() {
        view.showTerms()
    }

    override fun onPrivacyClicked() {
        view.showPrivacy()
    }

    override fun onSupportClicked() {
        view.showSupport()
    }

    /**
     * Only hides the loading indicator set by showMusicServiceChoice.
     */
    override fun onLoginRequested() {
        view.hideLoading()
    }

    override fun onResumeView() {
        view.showPremiumDialog()
    }

    private fun showMusicServiceChoice() {
        view.showLoading()
    }

    /**
     * Subscribed users get view.showError plus a purchase check; everyone else gets
     * showNotificationsOff.
     */
    private fun checkSubscription(appRepository: AppRepository) {
        if (subscriptionRepository.isSubscribed()) {
            view.showError()
            checkPurchases(appRepository)
        } else {
            view.showNotificationsOff()
        }
    }

    private fun loadEmail() {
        view.showEmail(accountRepository.getCurrentAccount()?.email)
    }

    override fun onEmailChanged() {
        view.showMusicService(accountRepository.getCurrentAccount()?.email)
    }

    /**
     * A missing key reads as true, so a fresh install shows notifications on; a stored false shows
     * showLoggedOut.
     */
    private fun loadNotificationsState() {
        (if (sharedPreferences.getBoolean(
                PreferenceStore.NOT_MODIFIED_MESSAGE, true
            )
        ) view.showNotificationsOn()
        else view.showLoggedOut())
    }

    private fun loadAccountStatus() {
        // Comparing to true makes a null account count as free status.
        if (accountRepository.getCurrentAccount()?.isAdministratorOrArtist() == true) {
            view.showPremiumStatus()
        } else {
            view.showFreeStatus()
        }
    }

    private fun loadName() {
        view.showName(accountRepository.getCurrentAccount()?.displayName)
    }

    override fun onNameChanged() {
        view.showUsername(accountRepository.getCurrentAccount()?.displayName)
    }

    private fun loadMusicService(appRepository: AppRepository) {
        if (!appRepository.appFeatures().musicStreamingServiceEnabled()) {
            view.showMusicServiceDisabled()
        } else {
            view.showMusicServiceEnabled()
        }
    }

    private fun checkPurchases(appRepository: AppRepository) {
        // With a null subscriptionManager the callback never runs and no subject emits.
        subscriptionManager?.onReady {
            val subscriptions = subscriptionManager.listPurchases()

            // Not subscribed starts false, so it can only end in the free branch.
            var shouldShowConfirmEmailDialog = subscriptionRepository.isSubscribed()
            // Any purchase of a premium SKU clears the flag
            for (purchase in subscriptions) {
                for (sku in appRepository.iap().androidPremiumSkus) {
                    if (sku == purchase.productId) {
                        shouldShowConfirmEmailDialog = false
                        // Leaves only the SKU loop; later purchases are still scanned, though the
                        // flag cannot turn true again.
                        break
                    }
                }
            }

            when {
                // Example: subscribed with no premium SKU purchased emits on
                // emailConfirmationSubject; subscribed with a premium SKU purchased falls through
                // to subscriptionActiveSubject.
                shouldShowConfirmEmailDialog -> emailConfirmationSubject.onNext(true)
                subscriptionRepository.isSubscribed() -> subscriptionActiveSubject.onNext(true)
                else -> {
                    freeSubscriptionSubject.onNext(true)
                }
            }
        }
    }

    /**
     * Reads with the same true default as loadNotificationsState, so the first toggle with nothing
     * stored goes true to false and shows showLoggedOut.
     */
    override fun onToggleNotifications() {
        val notificationsEnabled = !sharedPreferences.getBoolean(
            PreferenceStore.NOT_MODIFIED_MESSAGE, true
        )

        // apply updates the in-memory value at once and writes to disk asynchronously.
        sharedPreferences.edit().putBoolean(
            PreferenceStore.NOT_MODIFIED_MESSAGE, notificationsEnabled
        ).apply()

        if (notificationsEnabled) {
            view.showNotificationsOn()
        } else {
            view.showLoggedOut()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the streaming service key, resolved through the view's getString, is handled; any
        // other key is ignored.
        if (key == view.getString(R.string.prefs_streaming_service_key) && sharedPreferences != null) {
            // An empty or unknown stored name is ignored; the name is upper-cased and matched
            // against MusicService names exactly.
            val service = sharedPreferences.getString(key, "")
            service?.let {
                val upperCase = it.uppercase(Locale.ROOT)
                // This return leaves onSharedPreferenceChanged itself, since let is inline, so an
                // unmatched name changes nothing.
                val match = MusicService.values().firstOrNull { s -> s.name == upperCase } ?: return
                // Example: a stored "abc" becomes "ABC" and is set only if a MusicService constant
                // has exactly that name.
                musicServiceManager.musicService = match
                view.showMusicServiceName(upperCase)
            }
        }
    }
}
