/*
 * Holds Open Graph fields: each SerializedName ties a property to its "og:" key, and every
 * property defaults to an empty string.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and Gson leaves absent keys
 * as empty strings.
 */
class CommentOgMetadataDto (
        @SerializedName("og:url")
        val url: String = "",
        @SerializedName("og:type")
        val type: String = "",
        @SerializedName("og:image")
        val imageUrl: String = "",
        @SerializedName("og:title")
        val title: String = "",
        @SerializedName("og:site_name")
        val siteName : String = "",
        @SerializedName("og:description")
        val description: String = ""
)
