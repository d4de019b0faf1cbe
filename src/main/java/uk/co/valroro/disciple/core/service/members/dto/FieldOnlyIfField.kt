/*
 * Gson-mapped name and value pair, which FilterField lists under only_if_field.
 */
package uk.co.valroro.disciple.core.service.members.dto

import com.google.gson.annotations.SerializedName

data class FieldOnlyIfField(
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: Any?
)
