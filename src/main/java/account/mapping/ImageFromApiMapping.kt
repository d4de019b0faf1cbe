/*
 * Gson shape of an image, where the version map sits one level down: {"id":...,
 * "versions":{"versions":{key: version}}}.
 */
package account.mapping

import com.google.gson.annotations.SerializedName

data class ImageFromApiMapping(
        @SerializedName("id") val id: String? = null,
        @SerializedName("versions") val versions: NestedVersions? = null
) {

    data class NestedVersions(
            @SerializedName("versions") val versions: Map<String, ImageVersionMapping?>? = null
    )
}
