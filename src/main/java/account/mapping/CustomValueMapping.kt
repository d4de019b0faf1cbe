/*
 * Gson shape of one custom value: a field id, a text value and a URL type, each nullable and
 * defaulting to null.
 */
package account.mapping

import com.google.gson.annotations.SerializedName
import uk.co.valroro.disciple.core.kernel.model.value.UrlType

data class CustomValueMapping(

        @SerializedName("g") val fieldId: Int? = null,

        @SerializedName("h") val value: String? = null,

        @SerializedName("i") val urlType: UrlType? = null
)
