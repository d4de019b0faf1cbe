/*
 * Holds one option for a custom field as an id with its display label.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class ChoiceDto(
        val id: Int,
        val label: String)
