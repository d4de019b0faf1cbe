/*
 * Holds a list of archive file items plus optional pagination metadata, with files defaulting to
 * an empty list.
 */
package uk.co.valroro.disciple.core.service.archive.dto

import java.util.ArrayList

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class ArchiveFilesResponseDto(
    var files: List<ArchiveItemDto> = ArrayList(),
    var meta: MetaPaginationDto? = null
)
