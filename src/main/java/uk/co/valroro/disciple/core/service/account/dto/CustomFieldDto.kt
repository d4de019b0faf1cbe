/*
 * Describes one custom user field; by default it is optional, off onboarding, public and has no
 * choices, but searchable has no default.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CustomFieldDto(
        val id: Int,
        val title: String,
        val shortTitle: String?,
        val valueType: String,
        val mandatory: Boolean = false,
        val showOnOnboarding: Boolean = false,
        val public: Boolean = true,
        val searchable: Boolean,
        val choices: List<ChoiceDto> = listOf()
)
