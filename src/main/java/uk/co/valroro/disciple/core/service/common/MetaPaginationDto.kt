/*
 * Mutable paging metadata in which next defaults to null and totalCount to zero; as a plain class,
 * it has no value equality.
 */
package uk.co.valroro.disciple.core.service.common

class MetaPaginationDto(
        var next: String? = null,
        var totalCount: Int = 0
)
