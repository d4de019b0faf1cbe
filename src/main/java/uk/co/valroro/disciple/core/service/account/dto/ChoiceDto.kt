/*
 * Pairs an integer id with a label, one entry of a CustomFieldDto choices list.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class ChoiceDto(
        val id: Int,
        val label: String
)
