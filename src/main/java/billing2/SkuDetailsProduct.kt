package billing2

import com.android.billingclient.api.SkuDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct

/**
 * Adapts a Play Billing SkuDetails to IabProduct; every getter reads the wrapped object directly.
 */
class SkuDetailsProduct(val skuDetails: SkuDetails) : IabProduct {
    override fun getDescription(): String {
        return skuDetails.description
    }

    override fun getFreeTrialPeriod(): String {
        return skuDetails.freeTrialPeriod
    }

    override fun getPrice(): String {
        return skuDetails.price
    }

    override fun getPriceCurrencyCode(): String {
        return skuDetails.priceCurrencyCode
    }

    /**
     * Returns the price in micro-units as a string, for example 1990000 for 1.99.
     */
    override fun getPriceValue(): String {
        return skuDetails.priceAmountMicros.toString()
    }

    override fun getProductId(): String {
        return skuDetails.sku
    }

    override fun getSubscriptionPeriod(): String {
        return skuDetails.subscriptionPeriod
    }

    override fun getTitle(): String {
        return skuDetails.title
    }

    override fun getType(): String {
        return skuDetails.type
    }
}
