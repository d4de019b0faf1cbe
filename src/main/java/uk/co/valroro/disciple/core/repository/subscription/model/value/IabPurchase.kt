/*
 * Read-only view of a purchase: renewal flag, order, package, product, time, state, payload and
 * token.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

interface IabPurchase {
    val autoRenewing: Boolean
    val orderId: String?
    val packageName: String?
    val productId: String?
    val purchaseTime: Long
    val purchaseState: Int
    val developerPayload: String?
    val purchaseToken: String?
}
