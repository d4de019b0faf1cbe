/*
 * Mutable record for one archive entry: identity, tags, file type, display style, file, metadata
 * and premium flag.
 */
package uk.co.valroro.disciple.core.service.music.dto

import org.joda.time.DateTime

class MusicArchiveItemDto {
    var id: Long = 0
    var name: String? = null
    var contentTags: List<String>? = null
    var fileType: String? = null
    /**
     * Read from the lower-case JSON strings declared in MusicViewTypeDto.
     */
    var viewType: MusicViewTypeDto? = null
    var hasNestedFolders: Boolean = false
    var displayUrl: String? = null
    var file: MusicArchiveImageDto? = null
    var meta: MusicMetadataDto? = null
    var productName: String? = null
    var publishedAt: DateTime? = null
    var premiumOnly: Boolean = false

}
