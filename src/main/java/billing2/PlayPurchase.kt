package billing2

import com.android.billingclient.api.Purchase
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

/**
 * Adapts a Play Billing Purchase to IabPurchase; every getter reads the wrapped object and returns
 * its value unchanged.
 */
class PlayPurchase(val purchase: Purchase) : IabPurchase {
    override fun getAutoRenewing(): Boolean {
        return purchase.isAutoRenewing
    }

    override fun getDeveloperPayload(): String {
        return purchase.developerPayload
    }

    override fun getOrderId(): String {
        return purchase.orderId
    }

    override fun getPackageName(): String {
        return purchase.packageName
    }

    override fun getProductId(): String {
        return purchase.sku
    }

    override fun getPurchaseState(): Int {
        return purchase.purchaseState
    }

    override fun getPurchaseTime(): Long {
        return purchase.purchaseTime
    }

    override fun getPurchaseToken(): String {
        return purchase.purchaseToken
    }
}
