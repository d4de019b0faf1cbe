package app.subscription

/**
 * Receives the identifiers of a completed purchase.
 */
interface PurchaseCallback {
    /**
     * Callback that returns purchased product [sku] and identifiers [orderId] and [token]
     */
    fun onPurchaseComplete(sku: String, orderId: String, token: String)
}
