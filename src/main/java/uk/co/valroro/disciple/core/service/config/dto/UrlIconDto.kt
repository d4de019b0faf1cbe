/*
 * Holds three icon URL strings, mapping the JSON keys 2x and 3x to second and third.
 */
package uk.co.valroro.disciple.core.service.config.dto

import com.google.gson.annotations.SerializedName

data class UrlIconDto(
    val original: String,
    @SerializedName("2x") val second: String,
    @SerializedName("3x") val third: String,
)
