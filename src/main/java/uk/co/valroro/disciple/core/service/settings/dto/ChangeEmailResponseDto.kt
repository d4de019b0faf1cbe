/*
 * Email-change response that wraps a ResponseEmailDto holding the confirmation flag.
 */
package uk.co.valroro.disciple.core.service.settings.dto

class ChangeEmailResponseDto(val email: ResponseEmailDto)
