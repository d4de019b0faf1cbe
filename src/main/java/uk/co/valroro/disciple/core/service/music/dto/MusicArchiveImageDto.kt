/*
 * Read-only record for an image or media file, with its named size versions, URLs, text and
 * publish time.
 */
package uk.co.valroro.disciple.core.service.music.dto

import com.google.gson.internal.LinkedTreeMap
import org.joda.time.DateTime

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that applies
 * these defaults.
 */
class MusicArchiveImageDto (
        val id: Long = 0,
        val hidePublishedDate: Boolean = false,
        val versions: Map<String, MusicImageVersionDto> = LinkedTreeMap<String, MusicImageVersionDto>(),
        val fileUrl: String? = null,
        val duration: Int? = null,
        val image: MusicArchiveImageDto? = null,
        val title: String? = null,
        val summary: String? = null,
        val publishedAt: DateTime? = null,
        val displayUrl: String? = null,
        val checkForAd: Boolean = false
)
