/*
 * Wraps a single Android subscription id string.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class IapSubscriptionIdDto(
        val subscriptionId: String
)
