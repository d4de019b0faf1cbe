/*
 * Holds a list of archive folder items plus optional pagination metadata, with folders defaulting
 * to an empty list.
 */
package uk.co.valroro.disciple.core.service.archive.dto

import java.util.ArrayList

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class ArchiveFoldersResponseDto(
    var folders: List<ArchiveItemDto> = ArrayList(),
    var meta: MetaPaginationDto? = null
)
