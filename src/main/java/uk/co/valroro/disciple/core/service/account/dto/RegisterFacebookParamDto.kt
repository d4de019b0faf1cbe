/*
 * Holds a display name, Facebook token and two accepted version numbers, all non-null; Gson maps
 * the versions to the SerializedName keys.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class RegisterFacebookParamDto(
        val displayName: String,
        val facebookToken: String,
        @SerializedName("accepted_privacy_policy_version") val acceptedPP: Int,
        @SerializedName("accepted_terms_and_conditions_version") val acceptedTC: Int
)
