/*
 * Holds one hashtag's text and Long count, plus a thumbnail URL that may be null.
 */
package uk.co.valroro.disciple.core.service.hashtag.dto

data class HashtagSearchItemDto(
    val count: Long,
    val text: String,
    val thumbnailUrl: String?
)
