/*
 * Wraps a single ReportDto under the field name report.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ReportResponseDto(val report: ReportDto)
