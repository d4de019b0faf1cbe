/*
 * Models one archive entry, either a folder or a file, with its type, optional file details,
 * metadata, access and download flags, tags and publish date.
 */
package uk.co.valroro.disciple.core.service.archive.dto

import collections.EmptyLists

import org.joda.time.DateTime

/**
 * Every property except hideNames is mutable; as a data class, equals and copy cover all fourteen
 * properties.
 */
data class ArchiveItemDto(
    var id: Long = 0L,
    var name: String? = null,
    var fileType: String? = null,
    var file: ArchiveImageDto? = null,
    var meta: ArchiveMetadataDto? = null,
    var premiumOnly: Boolean = false,
    var hasNestedFolders: Boolean = false,
    var viewType: String = "",
    var productName: String? = null,
    var contentTags: List<String> = EmptyLists.emptyList(),
    var publishedAt: DateTime? = null,
    var displayUrl: String? = null,
    var downloadable: Boolean = false,
    val hideNames: Boolean = false
)
