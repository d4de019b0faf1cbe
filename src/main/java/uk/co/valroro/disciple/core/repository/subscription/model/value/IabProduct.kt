/*
 * Describes a purchasable product or subscription as nullable strings. It adds derived values: the
 * first two description segments, a subscription check against "subs", and a price converted from
 * micro units.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

interface IabProduct {
     val productId: String?
     val type: String?
     val price: String?
     val subscriptionPeriod: String?
     val priceValue: String?
     val priceCurrencyCode: String?
     val title: String?
     val description: String?
     val freeTrialPeriod: String?

    val description1: String
        get() = if (description != null) description!!.split("\\n").run {
            // "\\n" in Kotlin is a backslash followed by n, so the text splits on that
            // two-character sequence, not on a newline.
            if (!isEmpty()) get(0) else ""
        } else "";

    val description2: String
        get() = if (description != null) description!!.split("\\n").run {
            if (size >= 2) get(1) else ""
        } else ""

    /**
     * Returns true only when type equals "subs" exactly.
     */
    val isSubscription: Boolean
        get() = TYPE_SUBS_STR == type

    /**
     * priceValue is read as micro units, so "1990000" gives "1.99". A null or non-numeric value
     * logs the exception and gives "0.0".
     */
    val realPriceValue: String get() = try {
        (priceValue!!.toLong().toFloat() / 1000000).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        0f.toString()
    }

    companion object {
        const val TYPE_PRODUCT_STR = "inapp"
        const val TYPE_SUBS_STR = "subs"
    }
}
