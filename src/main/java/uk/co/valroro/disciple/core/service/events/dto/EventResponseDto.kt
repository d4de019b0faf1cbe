/*
 * Wraps a single event under the JSON key event, null when absent.
 */
package uk.co.valroro.disciple.core.service.events.dto

import com.google.gson.annotations.SerializedName

data class EventResponseDto(
        @SerializedName("event") val event: EventDto? = null
)
