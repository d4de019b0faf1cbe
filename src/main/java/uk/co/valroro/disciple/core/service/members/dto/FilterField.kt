/*
 * Gson-mapped description of one filter field, with each JSON key bound by SerializedName.
 */
package uk.co.valroro.disciple.core.service.members.dto

import com.google.gson.annotations.SerializedName

/**
 * The value field is an untyped Any?, label, type and both lists are nullable, and optional is a
 * non-null Boolean.
 */
data class FilterField(
    @SerializedName("name")
    val name: String,
    @SerializedName("label")
    val label: String?,
    @SerializedName("value")
    val value: Any?,
    @SerializedName("only_if_field")
    val onlyIfField: List<FieldOnlyIfField>?,
    @SerializedName("optional")
    val optional: Boolean,
    @SerializedName("type")
    val type: String?,
    @SerializedName("options")
    val options: List<FieldOption>?
)
