/*
 * Maps the JSON authentication_token field onto the nested token object.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

data class LoginResponseDto(
        @SerializedName("authentication_token")
        var authenticationToken: AuthenticationTokenDto)
