package uk.co.valroro.disciple.core.service.account.dto

import g.i.e.y.c

/**
 * Maps the JSON key "authentication_token" onto this property.
 */
data class LoginResponseDto(
        @c("authentication_token")
        var authenticationToken: AuthenticationTokenDto)
