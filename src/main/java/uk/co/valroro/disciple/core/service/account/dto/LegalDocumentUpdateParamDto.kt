/*
 * Pairs two nullable accepted version numbers, which Gson reads and writes under the snake_case
 * keys shown.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class LegalDocumentUpdateParamDto(
        @SerializedName("accepted_privacy_policy_version") val ppVersion: Int?,
        @SerializedName("accepted_terms_and_conditions_version") var tcVersion: Int?
)
