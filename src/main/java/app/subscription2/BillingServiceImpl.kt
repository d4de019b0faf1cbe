/*
 * Implements the subscription service over a retrofit billing interface. Each call runs inside
 * safeApiCall with the injected dispatcher, which produces the Result of BasicError or value that
 * callers receive. The three calls differ in how they treat the response body: owned products
 * default a null to an empty object, purchase ignores the body, and Android products require one.
 */
package app.subscription2

import core.kernel.Result
import core.kernel.safeApiCall
import kotlinx.coroutines.CoroutineDispatcher
import subscription.SubscriptionService
import uk.co.valroro.disciple.backend.service.subscription.BillingServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto

class BillingServiceImpl(
    private val dispatcher: CoroutineDispatcher,
    private val retrofit: BillingServiceRetrofit
) : SubscriptionService {

    override suspend fun getOwnedProducts2(): Result<BasicError, OwnedProductsDto> = safeApiCall(dispatcher) {
        // A null body becomes an empty OwnedProductsDto, so a success never carries null.
        retrofit.getOwnedProducts() ?: OwnedProductsDto()
    }

    override suspend fun purchaseProduct(dto: PurchaseRequestDto): Result<BasicError, Boolean> = safeApiCall(dispatcher) {
        // The purchase response is discarded; success is reported as true once the call returns.
        retrofit.purchase(dto)
        true
    }

    override suspend fun getAndroidProducts2(productIds: String): Result<BasicError, AndroidProductsResponseDto> = safeApiCall(dispatcher) {
        // !! turns a null response into a NullPointerException raised inside the safeApiCall
        // block.
        retrofit.getAndroidProducts(productIds)!!
    }
}
