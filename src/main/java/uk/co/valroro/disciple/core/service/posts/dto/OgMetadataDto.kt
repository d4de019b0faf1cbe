/*
 * Holds Open Graph fields that Gson fills from the keys such as "og:title" named in each
 * SerializedName; every field is nullable.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import com.google.gson.annotations.SerializedName

data class OgMetadataDto(
    @SerializedName("og:url")
    val url: String? = "",
    @SerializedName("og:type")
    val type: String?,
    @SerializedName("og:image")
    val imageUrl: String?,
    @SerializedName("og:title")
    val title: String?,
    @SerializedName("og:site_name")
    val siteName: String?,
    @SerializedName("og:description")
    val description: String?
)
