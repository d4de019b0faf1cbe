/*
 * Decides from app configuration, the startup response and the current account whether the user
 * counts as subscribed, may chat or watch livestreams, or must see a paywall. isSubscribed answers
 * true at once for a free app and otherwise rests on hasActiveSubscription. That method matches
 * the owned subscriptions and products in the startup response against the configured premium
 * lists and also honours a locally set Google purchase flag. refresh recomputes the answer and
 * emits it on both subjects only when it differs from the cached value, so observers see changes
 * rather than every call.
 */
package app.subscription

import android.util.Log
import app.account.AccountRepository
import app.logging.Logger2
import app.startup2.StartupRepository
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.startup.model.StartupOwnedProduct
import uk.co.valroro.disciple.core.repository.startup.model.StartupOwnedSubscription
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.service.config.dto.IapDto

class SubscriptionRepositoryImpl(
        private val appRepository: AppRepository,
        private val accountRepository: AccountRepository,
        private val startupRepository: StartupRepository
) : SubscriptionState {

    /**
     * When true, hasActiveSubscription returns true whatever the startup lists hold, provided
     * configuration and a startup response exist.
     */
    private var hasGoogleSubscriptions = false
    /**
     * Epoch milliseconds of the last check; 0 means no check in the current window, since
     * isCheckStale writes 0 once five minutes have passed.
     */
    private var lastCheckTime: Long = 0L

    /**
     * Starts with no value, so the first refresh always emits, because a null cached value never
     * equals a Boolean.
     */
    private val subscriptionSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val subscriptionState: Observable<Boolean> = subscriptionSubject.share()
    /**
     * Unlike the behavior subject, this holds no value for new subscribers and only carries
     * changes detected by refresh.
     */
    override val pushSubject: PublishSubject<Boolean> = PublishSubject.create()
    
    override fun isSubscribed(): Boolean {
        // Free application has everything unlocked
        if (appRepository.appRegistration().freeApplication()) {
            Logger2.warn(TAG,"IS SUBSCRIBED = true, free application")
            return true
        }

        // Both the startup response and configuration must be present; without either, the user is
        // reported unsubscribed even if the Google flag is set.
        return if (startupRepository.getStartupResponse() != null && appRepository.hasConfiguration()) {
            val activeSub = hasActiveSubscription()
            Logger2.warn(TAG,"Has google subscriptions : $hasGoogleSubscriptions")
            // Only an active subscription counts as subscribed
            val result = activeSub
            Logger2.warn(TAG, "IsSubscribed = $activeSub result $result")
            result
        } else {
            Logger2.warn(TAG,"IS SUBSCRIBED = false, missing configuration")
            false
        }
    }

    /**
     * Recompute subscription state. if changed, inform subscribers
     */
    override fun refresh() {
        val subscribed = isSubscribed()
        Log.d(SubscriptionRepositoryImpl::class.java.simpleName, "SUBSCRIPTION STATE Update $subscribed")
        // Example: cached true and new true emits nothing, while cached true and new false pushes
        // false on both subjects.
        if (subscriptionSubject.value != subscribed) {
            Log.d(SubscriptionRepositoryImpl::class.java.simpleName, "SUBSCRIPTION STATE Pushed event $subscribed")
            // Subscription state have changed, push notification
            subscriptionSubject.onNext(subscribed)
            pushSubject.onNext(subscribed)
        }
    }

    /**
     * Store information about successfully done purchase without asking backend for fresh subscription data
     */
    override fun setHasGoogleSubscriptions(value: Boolean) {
        hasGoogleSubscriptions = value
    }

    override fun canChat(): Boolean {
        // Missing configuration denies chat outright; otherwise a subscriber can always chat and a
        // non-subscriber can chat only when livestream premium is not required.
        return if (!appRepository.hasConfiguration()) {
            Logger2.warn(TAG,"CAN'T CHAT MISSING CONFIGURATION")
            false
        } else {
            if (!isSubscribed()) {
                val primeRequired = appRepository.livestreamPremiumRequired()
                Logger2.warn(TAG, "CHAT IS PREM REQUIRED : $primeRequired")
                !primeRequired
            } else {
                Logger2.warn(TAG, "CAN CHAT IS SUBSCRIBED")
                true
            }
        }
    }

    override fun shouldShowPaywall(): Boolean {
        if (!appRepository.hasConfiguration()) {
            Logger2.warn(TAG,"Dont show paywall, no configuration")
            return false
        }
        // A null account has a null status, which is not active, so with forcePremium on the
        // paywall is shown.
        val account = accountRepository.getCurrentAccount()

        val freeApplication = appRepository.appRegistration().freeApplication()
        val trialEnabled = appRepository.appFeatures().forcedTrialEnabled()
        val subscriptionEnabled = appRepository.appFeatures().subscriptionsEnabled()
        // Only checks that premium products or subscriptions are configured, not that the user
        // owns any.
        val hasPremiumProducts: Boolean = appRepository.iap().premiumProducts.isNotEmpty()
        val hasPremiumSubscriptions: Boolean = appRepository.iap().premiumSubscriptions.isNotEmpty()
        val forcePremium = appRepository.appRegistration().forcePremium()

        // Example: a non-free app with subscriptions and forced trial enabled and one premium
        // subscription configured gives true, whatever the user's account holds.
        val result1 = !freeApplication && subscriptionEnabled && trialEnabled
                && (hasPremiumProducts || hasPremiumSubscriptions)

        // when force_premium_mode feature is enabled and active subscription is missing for user,
        // user without subscription should see purchase screen
        val result2 = forcePremium && account?.subscriptionStatus != SubscriptionStatus.active

        // App supports subscriptions, force_trial_mode feature is enabled
        // and there are premium products available: need to show the purchase screen
        val finalResult = result1 || result2

        Logger2.warn(TAG,"FreeApp $freeApplication")
        Logger2.warn(TAG,"TrialEnabled $trialEnabled")
        Logger2.warn(TAG,"subscriptionEnabled $subscriptionEnabled")
        Logger2.warn(TAG,"Any Premium products $hasPremiumProducts, Any Premium Sub $hasPremiumSubscriptions ")
        Logger2.warn(TAG,"User active sub: ${account?.subscriptionStatus}")
        Logger2.warn(TAG,"Force premium: $forcePremium")
        Logger2.warn(TAG,"PAYWALL RESULT 1: $result1")
        Logger2.warn(TAG,"PAYWALL RESULT 2: $result2")
        Logger2.warn(TAG,"PAYWALL RESULT: $finalResult")

        return finalResult
    }

    override fun updateLastCheckTime() {
        // Kept separate from setLastCheckTime so callers can also write an explicit time, such as
        // 0 to reset the window.
        setLastCheckTime(System.currentTimeMillis())
    }

    override fun setLastCheckTime(time: Long) {
        lastCheckTime = time
    }

    /**
     * Same decision as canChat, resting on the same livestream premium flag.
     */
    override fun canSeeLivestream(): Boolean {
        return if (!appRepository.hasConfiguration()) {
            Logger2.warn(TAG,"CAN'T SEE LIVESTREAM MISSING CONFIGURATION")
            false
        } else {
            if (!isSubscribed()) {
                val primeRequired = appRepository.livestreamPremiumRequired()
                Logger2.warn(TAG,"LIVESTREAM IS PREM REQUIRED : $primeRequired")
                !primeRequired
            } else {
                Logger2.warn(TAG,"CAN SEE LIVESTREAM IS SUBSCRIBED")
                true
            }
        }
    }

    /**
     * Observes subscription state
     */
    override fun getSubscriptionState(): Observable<Boolean> = subscriptionState

    fun getHasGoogleSubscriptions(): Boolean {
        return hasGoogleSubscriptions
    }

    companion object {
        private const val TAG = "SubscriptionRepositoryImpl"
    }

    /**
     * Keeps owned products whose product_name appears in the configured premium list, in
     * startup-response order; duplicate entries in the startup list are kept as duplicates.
     */
    fun filterPremiumProducts(iap: IapDto, startupResponse: StartupResponse): List<StartupOwnedProduct> {
        val ownedProducts = mutableListOf<StartupOwnedProduct>()
        val premiumProducts = mutableListOf<String>()
        iap.premiumProducts.forEach { premiumProducts.add(it) }
        startupResponse.ownedProducts.forEach { product ->
            if (premiumProducts.contains(product.product_name)) {
                ownedProducts.add(product)
            }
        }
        return ownedProducts
    }

    fun filterPremiumSubscriptions(iap: IapDto, startupResponse: StartupResponse): List<StartupOwnedSubscription> {

        val ownedSubscriptions = mutableListOf<StartupOwnedSubscription>()
        val premiumSubscriptions = mutableListOf<String>()

        Logger2.warn(TAG, "prem sub from iap: ${iap.premiumSubscriptions.joinToString(" ")}")
        iap.premiumSubscriptions.forEach { premiumSubscriptions.add(it) }

        Logger2.warn(TAG,"prem sub from startup: ${ startupResponse.ownedSubscriptions.joinToString(" ") }")
        startupResponse.ownedSubscriptions.forEach { subscription ->
            if (subscription.isValid() && premiumSubscriptions.contains(subscription.subscription_name)) {
                ownedSubscriptions.add(subscription)
            }
        }

        return ownedSubscriptions
    }

    override fun hasActiveSubscription(): Boolean {

        // Free application has everything unlocked
        if (appRepository.appRegistration().freeApplication()) {
            Logger2.warn(TAG,"IS SUBSCRIBED = true, free application")
            // For a free app this returns false; isSubscribed answers free apps itself before
            // reaching this method.
            return false
        }

        val startupResponse = startupRepository.getStartupResponse()

        return if (startupResponse != null && appRepository.hasConfiguration()) {

            val filteredSubscriptions = filterPremiumSubscriptions(appRepository.iap(), startupResponse)
            val filteredProducts = filterPremiumProducts(appRepository.iap(), startupResponse)

            Logger2.warn(TAG,"OWNED SUBS ${filteredSubscriptions.joinToString(", ") { it.subscription_name } }")
            Logger2.warn(TAG,"OWNED PROD ${filteredProducts.joinToString(", ") { it.product_name } }")

            // Any one source suffices: a matching premium subscription, a matching premium
            // product, or the local Google flag.
            filteredSubscriptions.isNotEmpty()
                    || filteredProducts.isNotEmpty()
            || hasGoogleSubscriptions
        } else {
            Logger2.warn(TAG,"IS SUBSCRIBED = false, missing configuration")
            false
        }
    }

    /**
     * Check if last subscription recheck was later then designated time ago
     */
    fun isCheckStale(): Boolean {
        // The window is 5 * 60 * 1000 = 300000 ms. A check made 2 minutes ago returns true and
        // keeps its timestamp; one made 6 minutes ago returns false and clears the timestamp to 0,
        // so later calls keep returning false until updateLastCheckTime runs.
        return if (System.currentTimeMillis() - getLastCheckTime() < 5 * 60 * 1000) {
            true
        } else {
            // Reset the time window
            setLastCheckTime(0L)
            false
        }
    }

    fun getLastCheckTime(): Long {
        return lastCheckTime
    }
}
