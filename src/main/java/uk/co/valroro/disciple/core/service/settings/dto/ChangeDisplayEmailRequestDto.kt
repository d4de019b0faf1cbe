/*
 * Request body holding the new email address to set.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class ChangeDisplayEmailRequestDto(val email: String)
