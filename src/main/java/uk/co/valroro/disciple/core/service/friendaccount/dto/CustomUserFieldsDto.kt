package uk.co.valroro.disciple.core.service.friendaccount.dto

import he.EmptyLists

/**
 * An absent field list yields an empty list rather than null.
 */
data class CustomUserFieldsDto(
        val customUserFields: List<CustomFieldDto> = EmptyLists.emptyList())
