/*
 * Holds one button attached to an event, as read by Gson from snake_case JSON keys; every field is
 * nullable, so absent keys stay null.
 */
package uk.co.valroro.disciple.core.service.events.dto

import com.google.gson.annotations.SerializedName

data class EventButtonDto(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("premium_only") val premiumOnly: Boolean? = null,
        @SerializedName("secret") val secret: Boolean? = null
)
