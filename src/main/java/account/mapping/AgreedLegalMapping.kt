/*
 * Holds the two agreed document versions as nullable Gson fields under keys "g" and "h".
 */
package account.mapping

import com.google.gson.annotations.SerializedName

data class AgreedLegalMapping(
        @SerializedName("g") val privacyPolicyVersion: Int? = null,
        @SerializedName("h") val termsConditionsVersion: Int? = null
)
