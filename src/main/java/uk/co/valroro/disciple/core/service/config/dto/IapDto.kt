/*
 * Holds the in-app purchase part of the configuration and turns it into lists of Android store
 * ids. Named premium products and subscriptions are matched by name to entries whose ids are
 * collected. The Android lists take only the first Android entry of each product or subscription.
 * isConsumable looks up a product's consumable flag by its id.
 */
package uk.co.valroro.disciple.core.service.config.dto

class IapDto {
    val premiumProducts: Array<String> = emptyArray()
    val premiumSubscriptions: Array<String> = emptyArray()
    val products: List<IapProductDto> = emptyList()
    val subscriptions: Array<IapSubscriptionDto> = emptyArray()

    /**
     * Rebuilds the list on every access.
     */
    val androidPremiumSkusAsArray: Array<String>
        get() = androidPremiumSkus.toTypedArray()

    /**
     * Each product adds the productId of its first Android entry only. A product with no Android
     * entries, or with a null productId, adds nothing.
     */
    val androidProducts: Array<String>
        get() = products.map {
            it.androidProducts.let { if (it.size > 0) it[0] else null }?.productId
        }.filterNotNull().toTypedArray()

    /**
     * Each premium name takes the ids of the first entry with that name. A name with no match adds
     * nothing, and ids are not de-duplicated.
     */
    val androidPremiumSkus: List<String>
        get() {
            val result = ArrayList<String>()

            premiumProducts.forEach {
                result.addAll(products.firstOrNull { product -> product.name == it }?.ids ?: emptyList())
            }
            premiumSubscriptions.forEach {
                result.addAll(subscriptions.firstOrNull { subscription -> subscription.name == it }?.ids ?: emptyList())
            }

            return result
        }

    val androidSubscriptions: Array<String>
        get() = subscriptions.map {
            it.androidSubscriptions.let { if (it.size > 0) it[0] else null }?.subscriptionId
        }.filterNotNull().toTypedArray()

    /**
     * Rebuilds the lookup map on every call. If an id appears twice, the later entry's flag wins,
     * and an unknown id gives false.
     */
    fun isConsumable(productId: String): Boolean {
        val tempMap: MutableMap<String, IapProductIdDto> = HashMap()
        products.forEach {
            it.androidProducts.forEach {
                tempMap.put(it.productId, it)
            }
        }

        return if (tempMap.containsKey(productId)) tempMap[productId]?.consumable ?: false else false
    }

    override fun toString(): String {
        return "Iap(premiumProducts=${premiumProducts.contentToString()}, " +
                "premiumSubscriptions=${premiumSubscriptions.contentToString()}, " +
                "products=$products, subscriptions=${subscriptions.contentToString()})"
    }
}
