/*
 * Holds email-and-password registration input; the two version fields may be null and are written
 * under the snake_case keys named in their annotations.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class RegisterParamDto(
	val email:String,
	val password:String,
	@SerializedName("accepted_privacy_policy_version")
    val ppVersion:Int?,
	@SerializedName("accepted_terms_and_conditions_version")
    var tcVersion: Int?)
