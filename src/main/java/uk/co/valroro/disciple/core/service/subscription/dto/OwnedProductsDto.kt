/*
 * Keeps a list of owned products and checks whether it has one by exact name match.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

import java.io.Serializable

data class OwnedProductsDto(
    private var products: List<OwnedProductDto> = ArrayList()
) : Serializable {

    fun contains(productName: String) = products.any { it.name == productName }

    override fun toString(): String {
        // For example, products named a and b give "OwnedProducts(a,b) - count : 2".
        val products = products.joinToString(separator = ",", transform = OwnedProductDto::name)
        return "OwnedProducts($products) - count : ${this.products.size}"
    }
}
