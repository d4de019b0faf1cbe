/*
 * Carries one event as read by Gson from JSON, with snake_case keys mapped to camelCase properties
 * by the annotations. Every field is nullable and defaults to null, so callers must handle any
 * missing value.
 */
package uk.co.valroro.disciple.core.service.events.dto

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * images and buttons hold lists of nested DTOs, and eventType is read from the lowercase strings
 * declared in EventTypeDto.
 */
data class EventDto(
        @SerializedName("id") val id: String? = null,
        @SerializedName("location") val location: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("venue") val venue: String? = null,
        @SerializedName("at") val at: DateTime? = null,
        @SerializedName("has_time") val hasTime: Boolean? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("ticket_url") val ticketUrl: String? = null,
        @SerializedName("event_type") val eventType: EventTypeDto? = null,
        @SerializedName("images") val images: List<CommonImageVersionsDto>? = null,
        @SerializedName("buttons") val buttons: List<EventButtonDto>? = null,
        @SerializedName("rsvpable") val rsvpable: Boolean? = null
) {
}
