/*
 * Holds a named subscription with its list of Android subscription id entries.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class IapSubscriptionDto(
        val name: String,
        val androidSubscriptions: Array<IapSubscriptionIdDto>
) {
    /**
     * Rebuilt on every read, keeping the array's order.
     */
    val ids: List<String> get() = androidSubscriptions.map { it.subscriptionId }
}
