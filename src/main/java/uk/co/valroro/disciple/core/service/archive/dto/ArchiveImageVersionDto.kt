/*
 * Describes one rendition of an archive image: its URLs, extension, MIME type and size; width and
 * height start at 0 but may be null.
 */
package uk.co.valroro.disciple.core.service.archive.dto

class ArchiveImageVersionDto(
    var baseUrl: String? = null,
    var thumbnailUrl: String? = null,
    var extension: String? = null,
    var mimeType: String? = null,
    var width: Int? = 0,
    var height: Int? = 0
)
