/*
 * Open implementation of IabPurchase whose fields default to false, null or zero. Unlike
 * IabProductImpl, it is not a data class, so equality is identity unless a subclass overrides it.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

open class IabPurchaseImpl(
    override val autoRenewing: Boolean = false,
    override val orderId: String? = null,
    override val packageName: String? = null,
    override val productId: String? = null,
    override val purchaseTime: Long = 0,
    override val purchaseState: Int = 0,
    override val developerPayload: String? = null,
    override val purchaseToken: String? = null
) : IabPurchase
