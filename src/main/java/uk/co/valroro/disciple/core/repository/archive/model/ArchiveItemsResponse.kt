/*
 * Holds one page of archive items and optional pagination metadata, defaulting to an empty list
 * and null.
 */
package uk.co.valroro.disciple.core.repository.archive.model

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class ArchiveItemsResponse(
        var archiveItems: List<ArchiveItem> = emptyList(),
        var meta: MetaPaginationDto? = null
)
