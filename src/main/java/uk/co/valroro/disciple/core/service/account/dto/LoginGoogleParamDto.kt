/*
 * Holds a Google token and an appsflyerId, both nullable and reassignable after construction.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class LoginGoogleParamDto(
        var googleToken: String?,
        var appsflyerId: String?
)
