/*
 * Declares Retrofit billing calls that list the Android products for a named product, list owned
 * products and post an Android purchase. The product name fills the {product_name} path segment,
 * and Retrofit rejects a null value for a path parameter.
 */
package uk.co.valroro.disciple.backend.service.subscription

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.Retrofit
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseResponseDto

interface BillingServiceRetrofit {
    /**
     * Unlike the other services, these return the DTO directly instead of Observable, so each call runs
     * on the calling thread.
     */
    @GET("/api/v1/purser/products/{product_name}/android_products")
    fun getAndroidProducts(@Path("product_name") productName: String?): AndroidProductsResponseDto?

    @GET("/api/v1/purser/owned_products")
    fun getOwnedProducts(): OwnedProductsDto?

    @POST("/api/v1/purchases/android")
    fun purchase(@Body request: PurchaseRequestDto?): PurchaseResponseDto?

    companion object BillingServiceRetrofitFactory {
        // The Retrofit passed in needs a call adapter that accepts plain DTO return types; without
        // one, these methods fail when first invoked.
        fun create(retrofit: Retrofit): BillingServiceRetrofit {
            return retrofit.create(BillingServiceRetrofit::class.java)
        }
    }
}
