/*
 * Wraps one non-null Facebook token string as an immutable value.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class LoginFacebookParamDto(
        val facebookToken: String
)
