/*
 * Assembles billing behaviour from two sources: subclasses supply store lookups, purchase queries,
 * consumption and completion, while this class builds product lists from the SKU arrays in
 * appRepository.iap() and reports purchases through SubscriptionService. A purchase is handled in
 * this order: find its product, post it to the backend, then on success consume it if consumable,
 * call sendPurchaseToBackend, track it, and mark it completed on the main thread. Ownership checks
 * read a cached product list that only refreshPurchases fills, plus the startup response.
 */
package app.subscription

import android.text.TextUtils
import app.analytics.AnalyticsTrackerTarget
import core.kernel.Result
import core.kernel.flatMapSuspend
import kernel.foldSuspend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.Logger2
import app.startup2.StartupRepository
import subscription.SubscriptionService
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto

abstract class AbstractBillingRepository(
        private val billingService: SubscriptionService,
        private val appRepository: AppRepository,
        private val userSessionTracker: AnalyticsTrackerTarget,
        private val startupRepository: StartupRepository

) : BillingClient {

    // region holders
    private val purchasedProducts: MutableList<IabPurchase> = mutableListOf()
    /**
     * Filled only by refreshPurchases. getPurchasedSubscriptions returns this same mutable list,
     * so callers see later refreshes.
     */
    private val purchasedSubscriptions: MutableList<IabPurchase> = mutableListOf()
    // endregion

    // region abstract
    abstract suspend fun fetchSubscriptionDetails(subscriptions: Array<String>): MutableList<IabProduct>
    abstract suspend fun fetchProductDetails(products: Array<String>): List<IabProduct>

    abstract fun queryPurchasedProducts(): List<IabPurchase>
    abstract fun queryPurchasedSubscriptions(): List<IabPurchase>

    abstract suspend fun consumePurchase(purchaseToken: String)
    abstract fun markPurchaseCompleted(purchase: IabPurchase?)

    abstract fun notifyPurchaseError(productName: String?, skuId: String)
    abstract suspend fun sendPurchaseToBackend(productName: String, productId: String)
    // endregion

    private suspend fun fetchAllProducts(): List<IabProduct> {
        return mutableListOf<IabProduct>().apply {
            // Subscriptions are added before one-time products, so the result keeps that order.
            addAll(this@AbstractBillingRepository.fetchSubscriptionDetails(this@AbstractBillingRepository.appRepository.iap().androidSubscriptions))
            addAll(this@AbstractBillingRepository.fetchProductDetails(this@AbstractBillingRepository.appRepository.iap().androidProducts))
        }
    }

    // Premium products are appended to the list returned for the premium subscriptions
    private suspend fun fetchPremiumSkus(): List<IabProduct> {
        // fetchSubscriptionDetails returns a MutableList, so the product details are appended
        // straight onto it. The same premium SKU array goes to both lookups, so an id known to
        // both can appear twice.
        return this.fetchSubscriptionDetails(this.appRepository.iap().androidPremiumSkusAsArray).apply {
            addAll(this@AbstractBillingRepository.fetchProductDetails(this@AbstractBillingRepository.appRepository.iap().androidPremiumSkusAsArray))
        }
    }

    // region Private functions

    override suspend fun fetchProductDetails(productName: String): Result<BasicError, List<IabProduct>> {
        Logger2.info(TAG, "LOOKUP START")
        // On success, the ids in the returned DTO are resolved through listAll, which checks both
        // product and subscription details. A null DTO resolves an empty array.
        val response = this.billingService.getAndroidProducts2(productName)
        val data = response.flatMapSuspend {
            val result: Result<BasicError, List<IabProduct>> = Result.Success(
                    listAll(it?.productsIdsArray() ?: arrayOf())
            )
            result

        }
        Logger2.info(TAG, "LOOKUP SUCCESS")
        return data
    }

    private suspend fun syncPurchasesWithGoogle() {
        Logger2.warn(TAG, "Sync with google")
        // Re-posts every active store subscription to the backend with type "subs", ignoring each
        // response. A null package name, product id or token throws.
        queryPurchasedSubscriptions().forEach {
            billingService.purchaseProduct(
                    PurchaseRequestDto.createRequest(it.packageName!!, TYPE_SUBS, it.productId!!,
                            it.purchaseToken!!)
            )
        }
    }

    /**
     * The same id array goes to both lookups, with products placed before subscriptions. This is
     * the reverse of the order in fetchAllProducts.
     */
    private suspend fun listAll(prodsAndSubs: Array<String>): List<IabProduct> {
        return mutableListOf<IabProduct>().apply {
            addAll(fetchProductDetails(prodsAndSubs))
            addAll(fetchSubscriptionDetails(prodsAndSubs))
        }
    }

    suspend fun sendPurchaseDataToServer(purchase: IabPurchase) {
        findProduct(purchase)?.let { product ->
            Logger2.warn(TAG, "Send purchased data " +
                    " ${purchase.packageName}" +
                    " ${purchase.productId}" +
                    " ${product.realPriceValue}" +
                    " ${product.priceCurrencyCode}")

            // Uses the type and id of the looked-up product rather than TYPE_SUBS. Throws if the
            // package name, type or token is null.
            val response = billingService.purchaseProduct(PurchaseRequestDto.createRequest(purchase.packageName!!, product.type!!, product.productId, purchase.purchaseToken!!))
            Logger2.warn(TAG, "Send purchased data finish, success: ${response.isSuccess()}")

            // If the backend rejects the purchase, only an error is raised and logged. The
            // purchase is neither consumed nor marked completed, so it stays pending in the store.
            response.foldSuspend(
                    onFailure = {
                        notifyPurchaseError(product.productId, "Error buying product ${it.errorMessage}")
                        Logger2.error(TAG, "Unable to send purchase data to server ${it.errorMessage}", it.exception)
                    },
                    onSuccess = {
                        Logger2.info(TAG, "Backend notify success")
                        if (appRepository.iap().isConsumable(product.productId!!)) {
                            // Consumption happens only after the backend has accepted the
                            // purchase. A consumable is never consumed before it is recorded.
                            consumePurchase(purchase.purchaseToken!!)
                        }
                        sendPurchaseToBackend(product.productId!!, product.productId!!)
                        Logger2.error(TAG, "Purchase HTTP success")
                        userSessionTracker.trackPurchase(product.productId!!, product.realPriceValue!!, product.priceCurrencyCode!!)
                        withContext(Dispatchers.Main) {
                            // Completion runs on the main dispatcher and is the final step, after
                            // backend notification and tracking.
                            markPurchaseCompleted(purchase)
                        }
                    })
        } ?: run {
            // When no product matches the purchase id, nothing is sent and the purchase is left
            // untouched.
            Logger2.error(TAG, "Unable to find product for purchase")
        }
    }

    private suspend fun findProduct(purchase: IabPurchase): IabProduct? {
        // A null productId is looked up as an empty id. Because listAll puts products first, a
        // product match wins over a subscription with the same id.
        return listAll(arrayOf(purchase.productId ?: "")).firstOrNull()
    }
    // endregion

    // region base
    override suspend fun queryProducts(): List<IabProduct> {
        return fetchAllProducts()
    }

    override suspend fun fetchProducts(): List<IabProduct> {
        return fetchPremiumSkus()
    }

    override fun isArchiveItemOwned(archiveItem: ArchiveItem, ownedProducts: OwnedProductsDto): Boolean {
        // An item with a null or empty product name is always usable. Otherwise it is usable if
        // the name is in the owned products or isSkuOwned accepts it.
        val canUse = if (TextUtils.isEmpty(archiveItem.productName)) {
            true
        } else {
            // Check if archive item is in the list of purchased products,
            // if it's not there, then check if it's in the SKU list
            ownedProducts.contains(archiveItem.productName!!) || isSkuOwned(archiveItem.productName!!)
        }
        Logger2.warn(TAG, "Can use archives : ${archiveItem.productName} = $canUse")
        return canUse
    }

    override fun isProductOwned(productName: String?, ownedProducts: OwnedProductsDto): Boolean {
        // Same rule as isArchiveItemOwned, applied to a bare name: null or empty means usable.
        val canUse = if (TextUtils.isEmpty(productName)) {
            true
        } else {
            // Check if archive item is in the list of purchased products,
            // if it's not there, then check if it's in the SKU list
            ownedProducts.contains(productName!!) || isSkuOwned(productName)
        }
        Logger2.warn(TAG, "Can use archives : $productName = $canUse")
        return canUse
    }

    override fun isSkuOwned(sku: String): Boolean {
        Logger2.info(TAG, "owned products : ${purchasedProducts.joinToString { it.productId ?: "" }}")
        // Checks only the cached one-time products, not subscriptions, and then the startup
        // response's owned products. If the cache misses and there is no startup response, the
        // result is false.
        return purchasedProducts.filter { it.productId == sku }.firstOrNull() != null
                || (getStartupRepository().getStartupResponse()?.ownedProducts ?: return false).any { it.product_name == sku }
    }
    // endregion

    override suspend fun refreshOwnedProducts() {
        // Only posts store subscriptions to the backend. It does not refill the cached lists;
        // refreshPurchases does that.
        syncPurchasesWithGoogle()
    }

    // region Public functions
    fun getUserSessionTracker() = userSessionTracker

    fun getAppRepository() = appRepository

    fun getStartupRepository() = startupRepository

    fun getPurchasedSubscriptions() = purchasedSubscriptions

    /**
     * Each cache is cleared and then refilled from the store, so stale entries are dropped. Call
     * this before isSkuOwned for the result to reflect current purchases.
     */
    fun refreshPurchases() {
        with(purchasedSubscriptions) {
            clear()
            addAll(queryPurchasedSubscriptions())
        }

        with(purchasedProducts) {
            clear()
            addAll(queryPurchasedProducts())
        }
        Logger2.warn(TAG, "Current purchased sub: ${purchasedSubscriptions.joinToString(", ") { it.productId ?: "" }}")
        Logger2.warn(TAG, "Current purchased prod: ${purchasedProducts.joinToString(", ") { it.productId ?: "" }}")
    }

    /**
     * Queries the store directly instead of the caches. With both flags set, products come before
     * subscriptions; with neither set, the list is empty.
     */
    override fun listPurchases(subscriptions: Boolean, products: Boolean): List<IabPurchase> {
        return mutableListOf<IabPurchase>().apply {
            if (products) {
                addAll(queryPurchasedProducts())
            }
            if (subscriptions) {
                addAll(queryPurchasedSubscriptions())
            }
        }
    }

    override fun queryProductsAsync(action: (products: List<IabProduct>) -> Unit) {
        // Runs in GlobalScope, so the work is not cancelled with any caller's lifecycle. It
        // fetches only the premium SKUs and hands them to the action on the main thread.
        GlobalScope.launch {
            fetchProducts().also { products ->
                withContext(Dispatchers.Main) {
                    action(products)
                }
            }
        }
    }

    override fun observeProducts(action: (products: List<IabProduct>) -> Unit) {
        // Fetches all configured products and subscriptions once, then invokes the action a single
        // time on the main thread.
        GlobalScope.launch {
            queryProducts().also { products ->
                withContext(Dispatchers.Main) {
                    action(products)
                }
            }
        }
    }
    // endregion

    companion object {
        private const val TAG = "TEST_NEW_LIB_BillingRepository"
        /**
         * Used only when re-posting store subscriptions in syncPurchasesWithGoogle.
         */
        private const val TYPE_SUBS = "subs"
    }

}
