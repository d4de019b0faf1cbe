/*
 * Wraps a list of events under the JSON key events, null when absent.
 */
package uk.co.valroro.disciple.core.service.events.dto

import com.google.gson.annotations.SerializedName

data class EventsDto(
        @SerializedName("events") val events: List<EventDto>? = null
)
