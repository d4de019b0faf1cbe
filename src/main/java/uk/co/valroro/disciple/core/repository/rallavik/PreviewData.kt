/*
 * Gson model for a page's Open Graph fields (url, image, title, site name, description), each
 * mapped from its "og:" key and nullable.
 */
package uk.co.valroro.disciple.core.repository.rallavik

import com.google.gson.annotations.SerializedName

class PreviewData(
        @SerializedName("og:url") val url: String?,
        @SerializedName("og:image") val image: String?,
        @SerializedName("og:title") val title: String?,
        @SerializedName("og:site_name") val siteName: String?,
        @SerializedName("og:description") val description: String?) {

    override fun toString(): String {
        return "PreviewData(url='$url', image='$image', title='$title', siteName='$siteName', description='$description')"
    }
}
