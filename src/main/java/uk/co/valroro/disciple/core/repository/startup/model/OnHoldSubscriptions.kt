/*
 * Startup model for an on-hold subscription purchase; every field is optional.
 */
package uk.co.valroro.disciple.core.repository.startup.model

data class OnHoldSubscriptions(
    val autoRenewing: Boolean? = null,
    val paymentState: String? = null,
    val subscription: SubscriptionDetails? = null
)
