/*
 * Wraps the Play Billing client for one Activity: it connects, queries product and subscription
 * details, launches purchase flows, acknowledges completed purchases and reports outcomes to
 * listeners registered per product id. purchaseProduct stores a listener under the product id and
 * starts the flow. The client later calls onPurchasesUpdated, which runs handlePurchase on each
 * purchase inside a coroutine and then restorePurchases. handlePurchase checks the state, sends an
 * in-progress notice on the main thread, acknowledges the purchase, and then either calls
 * sendPurchaseDataToServer or sends an error notice. The connected flag, connectedListener and
 * listenersByProductId are shared across these paths, and restorePurchases does nothing until
 * connect's setup callback has set connected.
 */
package billing

import android.app.Activity
import app.analytics.AnalyticsTrackerTarget
import app.logging.Logger2 as Logger
import app.startup2.StartupRepository
import app.subscription.AbstractBillingRepository
import app.subscription.PurchaseListener
import app.subscription.SubscriptionState
import billing2.PlayPurchase
import billing2.SkuDetailsProduct
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import subscription.SubscriptionService
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

/**
 * Implements PurchasesUpdatedListener and hands itself to the client builder, so every purchase
 * result from the billing flow comes back through onPurchasesUpdated.
 */
class AndroidBillingRepositoryImpl(
        private val activity: Activity,
        billingService: SubscriptionService,
        appRepository: AppRepository,
        userSessionTracker: AnalyticsTrackerTarget,
        val facebookEvents: FacebookEventLogger,
        startupRepository: StartupRepository,
        val subscriptionRepository: SubscriptionState): AbstractBillingRepository(billingService, appRepository, userSessionTracker, startupRepository),
        PurchasesUpdatedListener {

    companion object {
        /**
         * Base log tag; the query methods append "_SUBS", "_INAPP" or "_" plus the sku type to
         * separate their output.
         */
        private const val TAG = "TEST_NEW_LIB_AndroidBillingRep"
    }

    /**
     * Maps a BillingResponseCode to a localized string from the activity's resources, and any code
     * not listed falls back to error_generic; callers in this class pass it only non-OK codes, so
     * the success string is never shown from here.
     */
    private fun getErrorMessage(errorCode: Int): String {
        return when (errorCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> activity.getString(R.string.feature_not_supported)
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> activity.getString(R.string.service_disconnected)
            BillingClient.BillingResponseCode.OK -> activity.getString(R.string.success)
            BillingClient.BillingResponseCode.USER_CANCELED -> activity.getString(R.string.user_canceled)
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> activity.getString(R.string.service_unavaiable)
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> activity.getString(R.string.billing_unavailable)
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> activity.getString(R.string.item_unavaiable)
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> activity.getString(R.string.developer_error)
            BillingClient.BillingResponseCode.ERROR -> activity.getString(R.string.billing_error)
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> activity.getString(R.string.item_alread_owned)
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> activity.getString(R.string.item_not_owned)
            else -> {
                activity.getString(R.string.error_generic)
            }
        }
    }

    /**
     * Created during construction with the activity as context and this object as purchase
     * listener; with pending purchases enabled, a purchase can arrive in PENDING state, and
     * handlePurchase ignores it.
     */
    private val billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build()

    /**
     * Set true only at the end of the setup callback and false by disconnect or by a service
     * disconnect; onReady and restorePurchases read it.
     */
    private var connected = false
    /**
     * Keeps a single listener, so a later call replaces an earlier one; if setup has already
     * finished, the listener runs at once, otherwise the setup callback in connect invokes it.
     */
    override fun onReady(connectedListener: () -> Unit) {
        Logger.debug(TAG, "Set connection listener $connected")
        this.connectedListener = connectedListener
        if (connected) {
            connectedListener()
        }
    }

    private var productType: String? = null

    /**
     * Starts as a no-op so the setup callback can call it even when onReady was never called.
     */
    private var connectedListener: () -> Unit = {}

    /**
     * Product id to waiting listeners; markPurchaseCompleted and notifyPurchaseError empty a list
     * after notifying it, while notifyPurchaseInProgress leaves it intact.
     */
    private val listenersByProductId = mutableMapOf<String, MutableList<PurchaseListener>>()

    /**
     * Creates the list for an id on first use; duplicates are not filtered, so a listener added
     * twice is notified twice.
     */
    fun addPurchaseListener(productId: String, listener: PurchaseListener) {
        if (listenersByProductId[productId] == null) {
            listenersByProductId[productId] = ArrayList()
        }
        listenersByProductId[productId]?.add(listener)
    }

    /**
     * Returns early when not connected, so a repeated call, or one made before setup finishes,
     * does nothing.
     */
    override fun disconnect() {
        if (!connected) {
            return
        }
        Logger.debug(TAG, "BillingClient::connection stop")
        billingClient.endConnection()
        connected = false
    }

    override fun connect() {
        Logger.debug(TAG, "BillingClient::connecting")
        // The setup callback refreshes purchases, records whether any subscriptions are owned,
        // calls connectedListener and only then sets connected to true.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(p0: BillingResult) {
                Logger.debug(TAG, "BillingClient::connected, was connected: ${isConnected()}")
                refreshPurchases()
                subscriptionRepository.setHasGoogleSubscriptions(getPurchasedSubscriptions().isNotEmpty())
                connectedListener.invoke()
                setConnected(true)
            }

            // Only clears the flag, and nothing here starts a new connection; connect must be
            // called again.
            override fun onBillingServiceDisconnected() {
                Logger.debug(TAG, "BillingClient::disconnected")
                setConnected(false)
            }
        })
    }

    /**
     * The listener is stored under productId before the type check, and the store is skipped when
     * the id is null; only SkuDetailsProduct carries the SkuDetails the flow builder needs, so any
     * other product type throws.
     */
    override fun purchaseProduct(product: IabProduct, purchaseCompleteListener: PurchaseListener) {
        Logger.debug(TAG, "Buying: ${product.productId}")

        productType = product.type
        product.productId?.let {
            addPurchaseListener(it, purchaseCompleteListener)
        }

        if (product !is SkuDetailsProduct) {
            throw RuntimeException("Expected android iab product")
        }

        val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(product.skuDetails).build()

        // This code only tells whether the flow could start, since the purchase outcome arrives
        // later in onPurchasesUpdated; if the launch fails, the id's listeners get
        // onPurchaseFailed with the localized message and are cleared.
        val responseCode = billingClient.launchBillingFlow(activity, flowParams).responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, "launch billing flow successfully")
        } else {
            Logger.debug(TAG, "unable to launch billing flow")
            notifyPurchaseError(product.productId, getErrorMessage(responseCode))
        }
    }

    /**
     * On OK, a GlobalScope coroutine handles each purchase in order and then calls
     * restorePurchases, and a null list just restores. Any other code, USER_CANCELED included, is
     * only logged, and listeners are not told here.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {

        // An empty string when the client passes no list, so the log line still prints.
        val status = purchases?.joinToString(" ") ?: ""

        Logger.debug(TAG, "Purchase update status : ${result.responseCode} skus $status")

        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            GlobalScope.launch {
                if (purchases == null) {
                    restorePurchases()
                    return@launch
                }

                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
                restorePurchases()
                return@launch
            }

        } else {
            Logger.debug(TAG, "purchase error: ${getErrorMessage(result.responseCode)}")
        }
    }


    /**
     * Consumes by token through the suspending library extension; the returned result is not
     * examined.
     */
    override suspend fun consumePurchase(purchaseToken: String) {
        Logger.debug(TAG, "Consume $purchaseToken")

        val consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()

        billingClient.consumePurchase(consumeParams)

    }

    fun isConnected(): Boolean {
        return connected
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    override fun getSubscriptionDetails(): SubscriptionDetails? {
        return getStartupRepository().getSubscriptionDetails()
    }

    /**
     * Queried as INAPP.
     */
    override suspend fun fetchProductDetails(products: Array<String>): List<IabProduct> {
        return getSkuDetails(products, BillingClient.SkuType.INAPP)
    }

    /**
     * Same query as fetchProductDetails, but typed SUBS.
     */
    override suspend fun fetchSubscriptionDetails(subscriptions: Array<String>): MutableList<IabProduct> {
        return getSkuDetails(subscriptions, BillingClient.SkuType.SUBS)
    }

    override fun queryPurchasedSubscriptions(): List<IabPurchase> {
        Logger.debug("${TAG}_SUBS", "START")
        // A null purchases list returns an empty list right away; otherwise each purchase is
        // logged and wrapped in PlayPurchase.
        val purchases: List<Purchase> = billingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList
                ?: return ArrayList()

        for (purchase in purchases) {
            Logger.debug("${TAG}_SUBS", "${purchase.skus.firstOrNull()}|${purchase.orderId}|" +
                    "${purchase.purchaseToken}" +"|${purchase.packageName} ${purchase.isAcknowledged}")
            Logger.debug("${TAG}_SUBS", "${purchase.purchaseTime} ${purchase.purchaseState} " +
                    "${purchase.isAutoRenewing}")
            Logger.debug("${TAG}_SUBS", "NEXT")
        }

        return purchases.map {
            PlayPurchase(it)
        }
    }

    override fun queryPurchasedProducts(): List<IabPurchase> {
        Logger.debug("${TAG}_INAPP", "START")
        // Same flow as queryPurchasedSubscriptions, but for the INAPP type.
        val purchases: List<Purchase> = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
                ?: return ArrayList()

        for (purchase in purchases) {
            Logger.debug("${TAG}_INAPP", "${purchase.skus.firstOrNull()}|${purchase.orderId}|" +
                    "${purchase.purchaseToken}" +"|${purchase.packageName} ${purchase.isAcknowledged}")
            Logger.debug("${TAG}_INAPP", "${purchase.purchaseTime} ${purchase.purchaseState} " +
                    "${purchase.isAutoRenewing}")
            Logger.debug("${TAG}_INAPP", "NEXT")
        }

        return purchases.map {
            PlayPurchase(it)
        }
    }

    /**
     * A null purchase is ignored, and an id with no entry uses a throwaway empty list, so nothing
     * is called. The stored list is cleared in place afterward, so later events for that id find
     * no listener until purchaseProduct registers one again.
     */
    override fun markPurchaseCompleted(purchase: IabPurchase?) {
        Logger.debug(TAG, "Notify completed purchase")
        purchase?.let {
            var listeners = listenersByProductId[purchase.productId] ?: mutableListOf()
            Logger.debug(TAG, "Listeners count ${listeners.size}")
            listeners.forEach {
                it.onPurchaseSucceeded(purchase)
            }
            listeners.clear()
        }

    }

    /**
     * productName is used as the map key, the same key as productId in addPurchaseListener; a null
     * name finds no listeners, because only non-null ids are ever stored.
     */
    override fun notifyPurchaseError(productName: String?, errorMessage: String) {
        Logger.debug(TAG, "Notify error purchase")

        var listeners = listenersByProductId[productName] ?: mutableListOf()
        Logger.debug(TAG, "Listeners count ${listeners.size}")
        listeners.forEach {
            it.onPurchaseFailed(productName ?: "", errorMessage)
        }
        listeners.clear()
    }

    /**
     * Looks up productId as an INAPP product, and if any detail comes back, logs a purchase event
     * through facebookEvents using the first result's price, currency and subscription flag; an
     * empty lookup logs nothing.
     */
    override suspend fun sendPurchaseToBackend(productName: String, productId: String) {
        val allIabProducts = fetchProductDetails(arrayOf(productId))
        if (allIabProducts.isNotEmpty()) {
            val productType = if (allIabProducts[0].isSubscription) FacebookEventLogger.ProductType.SUBSCRIPTION else FacebookEventLogger.ProductType.PRODUCT
            facebookEvents.logPurchase(allIabProducts[0].priceValue, allIabProducts[0].priceCurrencyCode,
                    productName, productId,
                    productType)
        }
    }

    /**
     * Runs only while connected and silently does nothing otherwise. It uses the same refresh,
     * then subscription flag, order as the setup callback, followed by
     * subscriptionRepository.refresh.
     */
    override fun restorePurchases() {
        Logger.debug(TAG, "Reload products: $connected")

        if (connected) {
            refreshPurchases()
            subscriptionRepository.setHasGoogleSubscriptions(getPurchasedSubscriptions().isNotEmpty())

            subscriptionRepository.refresh()
        }
    }

    /**
     * A null array returns an empty list without any query. The response code of the query is not
     * checked, and every returned SkuDetails becomes a SkuDetailsProduct, so asking for ["a","b"]
     * when only "a" is known yields one product.
     */
    suspend fun getSkuDetails(skus: Array<String>?, skuType: String): MutableList<IabProduct> {

        Logger.debug(TAG, "SKUS LOAD: $skuType ${skus?.joinToString { it }}")
        if (skus == null) {
            return ArrayList()
        }
        val skuList = ArrayList<String>()
        // The spread copies the array into the ArrayList that setSkusList takes.
        skuList.addAll(listOf(*skus))
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(skuType)

        Logger.debug(TAG, "BEFORE COR: ${Thread.currentThread().name} isReady: ${billingClient.isReady} connected: ${isConnected()}")
        val skuDetailsResult = billingClient.querySkuDetails(
                params.build()
        )
        Logger.debug(TAG, "AFTER COR: ${Thread.currentThread().name}")

        val result = ArrayList<IabProduct>()
        Logger.debug(TAG+"_"+skuType, "RESULT: ${skuDetailsResult.billingResult.debugMessage} ${skuDetailsResult.billingResult.responseCode} size: ${skuDetailsResult.skuDetailsList?.size}")
        skuDetailsResult.skuDetailsList?.forEach {
            Logger.debug("${TAG}_$skuType", "${it.sku} : ${it.title} - ${it.description} ${it.type} ${it.price}")
            Logger.debug("${TAG}_$skuType", "${it.freeTrialPeriod}|${it.subscriptionPeriod}|${it.introductoryPriceAmountMicros}")
            Logger.debug("${TAG}_$skuType", "${it.originalPrice}|${it.originalPriceAmountMicros}|${it.priceAmountMicros}|${it.priceCurrencyCode}|" )
            Logger.debug("${TAG}_$skuType", "${it.introductoryPrice}|${it.introductoryPriceAmountMicros}|${it.introductoryPricePeriod}|${it.introductoryPriceCycles}")

            Logger.debug("${TAG}_$skuType", "NEXT")
            result.add(SkuDetailsProduct(it))
        }
        return result
    }

    /**
     * Runs in the Dispatchers.Default coroutine started by onPurchasesUpdated, which is why
     * listener calls are switched to Main. Every notice is keyed by the first sku only, so on a
     * multi-sku purchase only the first sku's listeners hear of it.
     */
    private suspend fun handlePurchase(purchase: Purchase) {

        Logger.debug(TAG, "Purchased handle : ${purchase.skus.firstOrNull()} | " +
                "${purchase.purchaseToken} | " +
                "${purchase.purchaseState} | " +
                "${purchase.orderId} | ${purchase.isAcknowledged}")

        // Skips PENDING and other non-PURCHASED states without telling listeners; a later update
        // with PURCHASED state is handled normally.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Logger.debug(TAG, "Purchased failed")
            return
        }

        Logger.debug(TAG, "Purchased successfully, isAck : ${purchase.isAcknowledged}")

        // already acknowledged purchases need no further handling
        if (purchase.isAcknowledged) {
            return
        }

        withContext(Dispatchers.Main) {
            Logger.debug(TAG, "Notify work in progress ${Thread.currentThread().name}")
            // The in-progress notice leaves listeners registered, so the same ones later receive
            // success or failure.
            notifyPurchaseInProgress(purchase.skus.firstOrNull())

            Logger.debug(TAG, "Notify work in progress done")
        }
        Logger.debug(TAG, "Try acknowledge ${purchase.skus.firstOrNull()}")

        val params =
            AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()

        // Suspends until the client answers; only OK continues to sendPurchaseDataToServer with
        // the wrapped purchase.
        val ackPurchaseResult = billingClient.acknowledgePurchase(params)
        Logger.debug(TAG, "Acknowledge result ${ackPurchaseResult.responseCode}")
        if (ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, "Send purchase to backend ")
            sendPurchaseDataToServer(PlayPurchase(purchase))

        } else {
            Logger.debug(TAG, "Failed to notify google billing")
            withContext(Dispatchers.Main) {
                // The error is keyed by purchase.skus.firstOrNull(), the same value passed to
                // notifyPurchaseInProgress, so it must match the key used in addPurchaseListener
                // for listeners to be found.
                notifyPurchaseError(purchase.skus.firstOrNull(), getErrorMessage(ackPurchaseResult.responseCode))
            }
        }

    }

    /**
     * A null id does nothing; unlike the success and error paths, the list is not cleared.
     */
    fun notifyPurchaseInProgress(productId: String?) {
        Logger.debug(TAG, "Notify purchase inprogress")
        productId?.let {
            var listeners = listenersByProductId[it] ?: mutableListOf()
            Logger.debug(TAG, "Listeners count ${listeners.size}")
            listeners.forEach {
                it.onPurchaseInProgress(productId)
            }
        }
    }

    private val requestCode = 1001
}
