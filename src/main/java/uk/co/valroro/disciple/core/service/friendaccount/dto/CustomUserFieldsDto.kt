/*
 * Wraps the list of custom field definitions, which is empty when none is given.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto


data class CustomUserFieldsDto(
        val customUserFields: List<CustomFieldDto> = emptyList())
