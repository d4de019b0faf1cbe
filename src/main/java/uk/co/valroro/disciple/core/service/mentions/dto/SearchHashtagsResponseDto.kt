/*
 * Wraps a list of hashtag search results as a single response object.
 */
package uk.co.valroro.disciple.core.service.mentions.dto

data class SearchHashtagsResponseDto(val hashtags: List<HashtagSearchItemDto>)
