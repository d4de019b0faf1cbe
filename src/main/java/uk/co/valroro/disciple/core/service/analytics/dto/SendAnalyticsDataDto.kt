/*
 * Bundles a list of EventDto records with app, user and platform strings into one payload with
 * read-only, non-null properties.
 */
package uk.co.valroro.disciple.core.service.analytics.dto

data class SendAnalyticsDataDto(
        val appId: String,
        val userId: String,
        val appVersion: String,
        val platformVersion: String,
        val platformName: String,
        val events: List<EventDto>)
