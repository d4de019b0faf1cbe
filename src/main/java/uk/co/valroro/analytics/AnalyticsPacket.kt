/*
 * Request body the service serializes with Gson, field names becoming JSON keys.
 */
package uk.co.valroro.analytics

data class AnalyticsPacket(
    private val app_id: String,
    private val app_version: String,
    private val platform_name: String,
    private val user_id: String,
    private val platform_version: String,
    val events: List<AnalyticsEvent>?
)
