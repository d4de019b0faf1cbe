/*
 * Wraps the list of available search filters under the filters key.
 */
package uk.co.valroro.disciple.core.service.members.dto

import com.google.gson.annotations.SerializedName

data class SearchFiltersResponse(
    @SerializedName("filters") val filters: List<SearchFilter>
)
