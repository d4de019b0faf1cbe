package app.subscription

import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

/**
 * Failed carries the sku of the attempted purchase, while error carries only a message.
 */
interface PurchaseListener {
    fun onPurchaseSucceeded(purchase: IabPurchase)
    fun onPurchaseFailed(sku: String, message: String)
    fun onPurchaseError(message: String)

    /** The store took the purchase and it is being acknowledged; the outcome follows. */
    fun onPurchaseInProgress(sku: String) {}
}
