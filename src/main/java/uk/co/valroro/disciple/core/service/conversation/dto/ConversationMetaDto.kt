/*
 * Mutable paging data: first and next may stay null, and both counts default to zero.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

class ConversationMetaDto {
    var first: String? = null
    var next: String? = null
    var totalCount: Int = 0
    var totalPages: Int = 0
}
