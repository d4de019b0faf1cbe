/*
 * Gson-mapped value and label pair, listed in a FilterField's options.
 */
package uk.co.valroro.disciple.core.service.members.dto

import com.google.gson.annotations.SerializedName

data class FieldOption(
    @SerializedName("value")
    val value: String,
    @SerializedName("label")
    val label: String
)
