/*
 * Maps the lowercase JSON strings gig, livestream and other to enum constants.
 */
package uk.co.valroro.disciple.core.service.events.dto

import com.google.gson.annotations.SerializedName

enum class EventTypeDto {
    @SerializedName("gig") GIG,
    @SerializedName("livestream") LIVESTREAM,
    @SerializedName("other") OTHER
}
