/*
 * Builds a purchase request that carries either a product id or a subscription id. Each factory
 * fills one of these fields and leaves the other null.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

data class PurchaseRequestDto private constructor(
    private val packageName: String,
    private val subscriptionId: String?,
    private val productId: String?,
    private val token: String
) {

    override fun toString(): String {
        return "PurchaseRequest{" +
            "packageName='" + packageName + '\''.toString() +
            ", subscriptionId='" + subscriptionId + '\''.toString() +
            ", token='" + token + '\''.toString() +
            '}'.toString()
    }

    companion object {

        fun createProductRequest(packageName: String, productId: String?, token: String): PurchaseRequestDto {
            // subscriptionId is null for a product request.
            return PurchaseRequestDto(packageName, null, productId, token)
        }

        /**
         * A type of "inapp" gives a product request with the sku as its product id. Any other type
         * gives a subscription request with the sku as its subscription id.
         */
        fun createRequest(packageName: String, type: String, sku: String?, token: String): PurchaseRequestDto {
            return if ("inapp" == type) {
                PurchaseRequestDto.createProductRequest(packageName, sku, token)
            } else {
                PurchaseRequestDto.createSubscriptionRequest(packageName, sku, token)
            }
        }

        fun createSubscriptionRequest(packageName: String, subscriptionId: String?, token: String): PurchaseRequestDto {
            // productId is null, and createRequest uses this for every type except "inapp".
            return PurchaseRequestDto(packageName, subscriptionId, null, token)
        }
    }
}
