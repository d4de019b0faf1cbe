/*
 * Carries a report's reason and the target comment id, which is a string here while the other ids
 * in this package are numbers.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class ReportCommentRequestDto(
        val reason: String = "",
        val commentId: String = ""
)
