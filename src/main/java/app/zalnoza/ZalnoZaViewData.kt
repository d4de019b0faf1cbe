/*
 * Plain holder for one render of the subscription widget; priceDetails is a string resource id.
 */
package app.zalnoza

data class ZalnoZaViewData(
    var subscriptionFreeTrialText: String?,
    var subscriptionExplanation: String?,
    var subscriptionType: String?,
    var subscriptionCost: String?,
    var subscriptionSaveContainerVisibility: Int,
    var subscriptionSaveTriangleVisibility: Int,
    var priceDetails: Int?
)
