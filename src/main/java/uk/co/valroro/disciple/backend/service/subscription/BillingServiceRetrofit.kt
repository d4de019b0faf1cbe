package uk.co.valroro.disciple.backend.service.subscription

import ig.a_2
import ig.f_2
import ig.o_2
import ig.s_2
import retrofit2.Retrofit
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseResponseDto

interface BillingServiceRetrofit {
    /**
     * Unlike the other services, these return the DTO directly instead of i_2, so each call runs
     * on the calling thread.
     */
    @f_2("/api/v1/purser/products/{product_name}/android_products")
    fun getAndroidProducts(@s_2("product_name") productName: String?): AndroidProductsResponseDto?

    @f_2("/api/v1/purser/owned_products")
    fun getOwnedProducts(): OwnedProductsDto?

    @o_2("/api/v1/purchases/android")
    fun purchase(@a_2 request: PurchaseRequestDto?): PurchaseResponseDto?

    companion object BillingServiceRetrofitFactory {
        // All endpoints share the base URL of the given Retrofit instance.
        fun create(retrofit: Retrofit): BillingServiceRetrofit {
            return retrofit.create(BillingServiceRetrofit::class.java)
        }
    }
}
