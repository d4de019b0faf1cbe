/*
 * Holds the name of one owned product, and can be serialized inside OwnedProductsDto.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

import java.io.Serializable

data class OwnedProductDto(
    val name: String
) : Serializable
