/*
 * Holds one hashtag search result: its count, text and optional thumbnail URL.
 */
package uk.co.valroro.disciple.core.repository.mentions.model

data class HashtagSearchItem(
    val count: Long,
    val text: String,
    val thumbnailUrl: String?
)
