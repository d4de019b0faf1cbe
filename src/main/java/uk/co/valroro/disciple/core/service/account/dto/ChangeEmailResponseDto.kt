/*
 * Wraps a single ResponseEmailDto as the email property of a response.
 */
package uk.co.valroro.disciple.core.service.account.dto

import uk.co.valroro.disciple.core.service.settings.dto.ResponseEmailDto

data class ChangeEmailResponseDto(
        val email: ResponseEmailDto
)
