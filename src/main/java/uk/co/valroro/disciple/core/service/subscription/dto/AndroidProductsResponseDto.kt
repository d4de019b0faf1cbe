/*
 * Lists Android products, and can return their ids as a list or an array.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

data class AndroidProductsResponseDto(val android_products: List<AndroidProduct>? = null) {

    fun productIds(): List<String> =
        android_products?.map { it.productId } ?: emptyList()

    fun productsIdsArray(): Array<String> =
        productIds().toTypedArray()
}
