/*
 * Four immutable marketing preference flags, two of them about asking for global opt-in.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class MarketingPreferences(
    val globalOptIn : Boolean,
    val digestEmail : Boolean,
    val globalOptInCanAsk : Boolean,
    val globalOptInCanAskModal : Boolean
)
