/*
 * Holds a list of archive items, which is empty when built without arguments.
 */
package uk.co.valroro.disciple.core.service.archive.dto

data class ArchiveItemsResponseDto(
        var archiveItems: List<ArchiveItemDto> = arrayListOf()
)
