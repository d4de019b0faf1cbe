/*
 * Data-class implementation of IabProduct where every field defaults to null, so callers set only
 * the fields they have. The derived values come from the interface's default getters.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

data class IabProductImpl(
    override val productId: String? = null,
    override val type: String? = null,
    override val price: String? = null,
    override val subscriptionPeriod: String? = null,
    override val priceValue: String? = null,
    override val priceCurrencyCode: String? = null,
    override val title: String? = null,
    override val description: String? = null,
    override val freeTrialPeriod: String? = null
) : IabProduct
