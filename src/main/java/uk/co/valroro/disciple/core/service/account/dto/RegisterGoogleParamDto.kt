/*
 * Carries the parameters for registering with a Google token; Gson writes the two accepted-version
 * integers under the snake_case keys given, while the other fields keep their property names.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class RegisterGoogleParamDto(
        val displayName: String?,
        val googleToken: String?,
        val appsflyerId: String?,
        @SerializedName("accepted_privacy_policy_version")
        val acceptedPP: Int,
        @SerializedName("accepted_terms_and_conditions_version")
        val acceptedTC: Int
)
