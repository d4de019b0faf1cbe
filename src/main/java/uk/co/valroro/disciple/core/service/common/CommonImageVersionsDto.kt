/*
 * Groups an optional image id with an optional map of CommonImageVersionDto entries keyed by
 * string.
 */
package uk.co.valroro.disciple.core.service.common

import com.google.gson.annotations.SerializedName

data class CommonImageVersionsDto(
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("versions")
        val versions: Map<String, CommonImageVersionDto>? = null
)
