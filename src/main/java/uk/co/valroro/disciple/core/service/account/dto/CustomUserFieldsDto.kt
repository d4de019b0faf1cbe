/*
 * Wraps a list of CustomFieldDto definitions, empty when none are given.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CustomUserFieldsDto(
        val customUserFields: List<CustomFieldDto> = listOf()
)
