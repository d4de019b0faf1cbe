package uk.co.valroro.disciple.core.service.startup.dto

/**
 * The reply of the startup call: the signed-in user, the unread counts (unreadPostCounts by wall
 * key) and what the user owns.
 */
data class StartupResponseDto(
        val user: UserAccountDto? = null,
        val unreadMessagesCount: Int = 0,
        val friendRequestsCount: Int = 0,
        val unreadPostCounts: HashMap<String, Int> = HashMap(),
        val ownedProducts: List<StartupOwnedProductDto> = emptyList(),
        val ownedSubscriptions: List<StartupOwnedSubscriptionDto> = emptyList(),
        val onHoldAndroidSubscriptionPurchases: List<OnHoldSubscriptionsDto> = emptyList(),
        val unreadActivitiesTotalCount: Int? = null,
        val updatesChannel: String? = null)
