/*
 * Adds first and totalPages to the paging fields; all four are mutable and default to null or
 * zero.
 */
package uk.co.valroro.disciple.core.service.common

data class MetaPaginationDto2(
        var first: String? = null,
        var next: String? = null,
        var totalCount: Int = 0,
        var totalPages: Int = 0
)
