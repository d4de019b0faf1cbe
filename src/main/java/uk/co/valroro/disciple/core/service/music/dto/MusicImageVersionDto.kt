/*
 * Describes one rendition of an image: its URLs, file type and pixel size, with width and height
 * defaulting to 0.
 */
package uk.co.valroro.disciple.core.service.music.dto

class MusicImageVersionDto (
    var baseUrl: String? = null,
    var thumbnailUrl: String? = null,
    var extension: String? = null,
    var mimeType: String? = null,
    var width: Int? = 0,
    var height: Int? = 0
)
