/*
 * Describes one named search filter and the fields it offers; only the label may be null.
 */
package uk.co.valroro.disciple.core.service.members.dto

import com.google.gson.annotations.SerializedName

data class SearchFilter(
    @SerializedName("name") val name: String,
    @SerializedName("label") val label: String?,
    @SerializedName("id") val id: String,
    @SerializedName("fields") val fields: List<FilterField>
)
