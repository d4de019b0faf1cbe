/*
 * Wraps a MarketingPreferences value as the single field of a response.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class MarketingPreferencesResponse(
    val marketingPreferences: MarketingPreferences
)
