/*
 * Request body for push registration: registration id, distribution and token.
 */
package uk.co.valroro.disciple.core.service.gcm.dto

data class RegisterForPushDto(
        val registrationId: String,
        val distribution: String,
        val token: String
)
