/*
 * Pairs one product id with a flag saying whether it is consumable.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class IapProductIdDto(
        val productId: String,
        val consumable: Boolean
)
