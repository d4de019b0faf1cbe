/*
 * Pairs a non-null email and password as one immutable value.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class LoginParamDto(
        val email: String,
        val password: String
)
