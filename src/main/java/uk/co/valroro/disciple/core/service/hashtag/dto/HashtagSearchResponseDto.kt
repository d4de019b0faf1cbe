/*
 * Wraps a list of hashtag items as one response value, with no pagination metadata.
 */
package uk.co.valroro.disciple.core.service.hashtag.dto

data class HashtagSearchResponseDto(
    val hashtags: List<HashtagSearchItemDto>
)
