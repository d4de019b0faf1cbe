/*
 * Declares suspending calls that read owned products, send a purchase request and fetch Android
 * products by name. Each call returns a Result holding either a BasicError or the response value.
 */
package subscription

import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto

interface SubscriptionService {
    suspend fun getOwnedProducts2(): Result<BasicError, OwnedProductsDto>
    suspend fun purchaseProduct(request: PurchaseRequestDto): Result<BasicError, Boolean>
    suspend fun getAndroidProducts2(productName: String): Result<BasicError, AndroidProductsResponseDto>
}
