/*
 * Wraps the single folder item that one archive folder response returns.
 */
package uk.co.valroro.disciple.core.repository.archive.model

data class ArchiveFolderResponse(
        val folder: ArchiveItem
)
