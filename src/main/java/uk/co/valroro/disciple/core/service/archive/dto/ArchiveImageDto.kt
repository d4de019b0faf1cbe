/*
 * Describes an archive file or image: named renditions, optional URLs, title, summary, duration
 * and publish date, and a nested image of the same type.
 */
package uk.co.valroro.disciple.core.service.archive.dto

import com.google.gson.internal.LinkedTreeMap

import org.joda.time.DateTime

/**
 * versions defaults to Gson's LinkedTreeMap, which keeps keys in insertion order.
 */
class ArchiveImageDto(
    val id: Long = 0L,
    val hidePublishedDate: Boolean = false,
    val versions: Map<String, ArchiveImageVersionDto> = LinkedTreeMap(),
    val fileUrl: String? = null,
    val duration: Int? = null,
    val image: ArchiveImageDto? = null,
    val title: String? = null,
    val summary: String? = null,
    val publishedAt: DateTime? = null,
    val displayUrl: String? = null,
    val checkForAd: Boolean = false
)
