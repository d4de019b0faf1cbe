/*
 * Adapts Play Billing SkuDetails to the IabProduct interface, reading each property from the
 * wrapped details on access.
 */
package billing2

import com.android.billingclient.api.SkuDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct

class SkuDetailsProduct(val skuDetails: SkuDetails) : IabProduct {
    override val description: String get() {
        return skuDetails.description
    }

    override val freeTrialPeriod: String get() {
        return skuDetails.freeTrialPeriod
    }

    override val price: String get() {
        return skuDetails.price
    }

    override val priceCurrencyCode: String get() {
        return skuDetails.priceCurrencyCode
    }

    override val priceValue: String get() {
        // The price in micros as text, where one unit is 1,000,000 micros: 4.99 becomes "4990000".
        // price holds the formatted display string instead.
        return skuDetails.priceAmountMicros.toString()
    }

    override val productId: String get() {
        return skuDetails.sku
    }

    override val subscriptionPeriod: String get() {
        return skuDetails.subscriptionPeriod
    }

    override val title: String get() {
        return skuDetails.title
    }

    override val type: String get() {
        return skuDetails.type
    }
}
