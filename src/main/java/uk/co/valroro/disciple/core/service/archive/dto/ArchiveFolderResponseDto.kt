/*
 * Wraps a single archive folder item, which is required and never null.
 */
package uk.co.valroro.disciple.core.service.archive.dto

data class ArchiveFolderResponseDto(
    val folder: ArchiveItemDto
)
