/*
 * Adapts a Play Billing Purchase to the IabPurchase interface. Each property is read from the
 * wrapped purchase on every access, so values follow that object rather than a copy.
 */
package billing2

import com.android.billingclient.api.Purchase
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

class PlayPurchase(val purchase: Purchase) : IabPurchase {
    override val autoRenewing: Boolean get() {
        return purchase.isAutoRenewing
    }

    override val developerPayload: String get() {
        return purchase.developerPayload
    }

    override val orderId: String get() {
        return purchase.orderId
    }

    override val packageName: String get() {
        return purchase.packageName
    }

    /**
     * A purchase can hold several SKUs; only the first is exposed, and it is null when the list is
     * empty.
     */
    override val productId: String? get() {
        return purchase.skus.firstOrNull()
    }

    override val purchaseState: Int get() {
        return purchase.purchaseState
    }

    override val purchaseTime: Long get() {
        return purchase.purchaseTime
    }

    override val purchaseToken: String get() {
        return purchase.purchaseToken
    }
}
