/*
 * Logs the user out. logout() sends this device's ID to the account API on an IO thread, then on
 * the main thread clears local state and restarts to the startup screen. The reset covers user
 * state, caches, notification updates, preferences, push registration, the Sentry user, the
 * subscription check time and stored login data. All dependencies are field-injected, so each
 * lateinit field must be set before logout() runs, or its first use throws.
 */
package app.di.factories

import androidx.fragment.app.FragmentActivity
import app.account.AccountApi
import app.account.NotificationHub
import app.groups.GroupRepository
import app.auth.vault.LoginDataVault
import app.mediapicker.DefaultNavigationHandler
import app.prefs.PreferenceStore
import app.push.PushRegistrar
import app.subscription.SubscriptionState
import core.kernel.Result
import io.sentry.Scope
import io.sentry.Sentry
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.model.UserState

class LogoutManager {

    @field:Inject
    lateinit var localDataStorage: PreferenceStore

    @field:Inject
    lateinit var gcmManager: PushRegistrar

    @field:Inject
    lateinit var subscriptionRepository: SubscriptionState

    @field:Inject
    lateinit var accountRepository: AccountApi

    @field:Inject
    lateinit var groupsRepository: GroupRepository

    @field:Inject
    lateinit var liveStreamRepository: LiveStreamRepository2

    @field:Inject
    lateinit var accountNotificationsRepository: NotificationHub

    @field:Inject
    lateinit var loginDataVault: LoginDataVault

    /**
     * Holds logout requests that are still pending; it is a var because resetAppState replaces it.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    fun logout(activity: FragmentActivity) {
        val deviceId: String = DeviceIdentifier.getOrCreate(activity).deviceId
        disposables.add(accountRepository.logout(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                onLogoutResult(activity, result)
            })
    }

    // Local state is reset whatever the server answered.
    private fun onLogoutResult(activity: FragmentActivity, result: Result<BasicError, Any?>) = when (result) {


        else -> {
            resetAppState(activity)
        }
    }

    private fun resetAppState(activity: FragmentActivity) {

        // Clearing disposes the request that delivered this result and any other pending one; the
        // new container takes requests from later logout() calls.
        disposables.clear()
        disposables = CompositeDisposable()
        UserState.reset()

        accountRepository.clear()
        groupsRepository.clearGroupCache()
        liveStreamRepository.notifyStreamFinish()

        accountNotificationsRepository.unsubscribeFromUpdates()

        localDataStorage.clear()
        gcmManager.clearRegistration()

        Sentry.configureScope {
            clearSentryUser(it)
        }

        subscriptionRepository.setLastCheckTime(0)
        loginDataVault.clear()

        // Navigation runs last, so the startup screen only begins after all the stores above are
        // cleared.
        DefaultNavigationHandler(activity).restartToStartup()
    }

    private fun clearSentryUser(scope: Scope) {
        // A null user detaches the account from later Sentry events in this scope.
        scope.user = null
    }
}
