/*
 * Names the package and subscription id of an on-hold purchase; both are optional.
 */
package uk.co.valroro.disciple.core.repository.startup.model

data class SubscriptionDetails(
        val packageName: String? = null,
        val subscriptionId: String? = null
)
