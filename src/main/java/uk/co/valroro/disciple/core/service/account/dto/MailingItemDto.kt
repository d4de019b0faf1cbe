/*
 * Holds an id and name; only optOut can change after construction.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class MailingItemDto(
    val id: Int,
    val name: String,
    var optOut: Boolean
)
