/*
 * Defines a custom user field by its titles, value type, the choices it offers and flags for
 * onboarding, visibility and search.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto


data class CustomFieldDto(
        val id: Int,
        val title: String,
        val shortTitle: String?,
        val valueType: String,
        val mandatory: Boolean = false,
        val showOnOnboarding: Boolean = false,
        val public: Boolean = true,
        val searchable: Boolean = false,
        val choices: List<ChoiceDto> = emptyList())
