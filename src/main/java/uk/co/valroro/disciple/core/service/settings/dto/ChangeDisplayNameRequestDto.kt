/*
 * Request body for a new display name, with the property named display_name as it stands.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class ChangeDisplayNameRequestDto(val display_name: String)
