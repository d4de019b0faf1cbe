/*
 * Hashtag text with its count and an optional thumbnail URL.
 */
package uk.co.valroro.disciple.core.repository.hashtags.model

data class HashtagItem (
        val count: Long,
        val text: String,
        val thumbnailUrl: String?
)
