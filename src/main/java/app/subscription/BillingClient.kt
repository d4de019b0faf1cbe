package app.subscription

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import core.kernel.Result

/**
 * Describes basic interface for billing
 */
interface BillingClient {

    /**
     * Connects to Google Play Billing API
     */
    fun connect()

    /**
     * Disconnects from Google Play billing API
     */
    fun disconnect()

    /**
     * This method is supposed to call its listener as soon as the billing client is connected and ready for use
     */
    fun onReady(task: () -> Unit)

    /**
     * Queries for available products to purchase using Google Play products API
     */
    suspend fun queryProducts(): List<IabProduct>
    /**
     * Unlike queryProducts, these variants are suspend calls; fetchProductDetails reports failure
     * through Result instead of throwing.
     */
    suspend fun fetchProducts(): List<IabProduct>
    suspend fun fetchProductDetails(productName: String): Result<BasicError, List<IabProduct>>
    /**
     * Callback form of product querying for callers outside coroutines.
     */
    fun queryProductsAsync(listener: (List<IabProduct>) -> Unit)
    fun restorePurchases()
    /**
     * The callback receives the product list; how often it fires is up to the implementation.
     */
    fun observeProducts(callback: (List<IabProduct>) -> Unit)
    fun purchaseProduct(product: IabProduct, listener: PurchaseListener)
    /**
     * Checks ownership of a single sku against purchases the client already knows.
     */
    fun isSkuOwned(sku: String): Boolean
    /**
     * Null when no subscription details are available.
     */
    fun getSubscriptionDetails(): SubscriptionDetails?

    suspend fun refreshOwnedProducts()

    /**
     * Both flags default to true, so a call with no arguments lists subscriptions and one-off
     * products together.
     */
    fun listPurchases(subscriptions: Boolean = true, products: Boolean = true): List<IabPurchase>
    /**
     * Helper function which checks if given [productName] is available in provided [ownedProducts]
     */
    fun isProductOwned(productName: String?, ownedProducts: OwnedProductsDto): Boolean

    /**
     * Helper function which checks if given [archiveItem] is available in any owned product
     */
    fun isArchiveItemOwned(archiveItem: ArchiveItem, ownedProducts: OwnedProductsDto): Boolean
}
