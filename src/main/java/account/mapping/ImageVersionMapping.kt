/*
 * Gson shape of one image version whose JSON keys match the property names; every field is
 * nullable so partial JSON still loads, and ImageVersionMapper decides which fields are required.
 */
package account.mapping

import com.google.gson.annotations.SerializedName

data class ImageVersionMapping(
        @SerializedName("baseUrl") val baseUrl: String? = null,
        @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
        @SerializedName("extension") val extension: String? = null,
        @SerializedName("mimeType") val mimeType: String? = null,
        @SerializedName("width") val width: Int? = null,
        @SerializedName("height") val height: Int? = null
)
