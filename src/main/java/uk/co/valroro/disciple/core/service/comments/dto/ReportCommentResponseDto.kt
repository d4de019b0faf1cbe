/*
 * Wraps exactly one ReportCommentDto in a report field that has no default, so it must always be
 * supplied.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class ReportCommentResponseDto(
    val report: ReportCommentDto
)
