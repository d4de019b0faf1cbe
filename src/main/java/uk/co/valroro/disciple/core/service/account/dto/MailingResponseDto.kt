/*
 * Wraps a list of MailingItemDto entries, whose optOut flags stay mutable.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class MailingResponseDto(
    val mailingLists: List<MailingItemDto>
)
