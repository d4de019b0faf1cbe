/*
 * Holds a named in-app product with its list of Android product id entries.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class IapProductDto(
        val name: String,
        val androidProducts: Array<IapProductIdDto>
) {
    /**
     * Rebuilt on every read, keeping the array's order.
     */
    val ids: List<String> get() = androidProducts.map { it.productId }
}
