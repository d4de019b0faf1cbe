/*
 * Carries the non-null token fields returned inside a login response.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class AuthenticationTokenDto(
        val secretId: String,
        val refreshToken: String,
        val expires: String,
        val secret: String
)
