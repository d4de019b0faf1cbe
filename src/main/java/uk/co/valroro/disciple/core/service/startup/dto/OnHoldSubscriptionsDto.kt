package uk.co.valroro.disciple.core.service.startup.dto

/**
 * A subscription purchase that the store holds (its payment is pending or failed).
 */
data class OnHoldSubscriptionsDto(
        val autoRenewing: Boolean? = null,
        val paymentState: String? = null,
        val subscription: SubscriptionDetailsDto? = null)
