/*
 * Holds one hashtag search result: its text, a count and an optional thumbnail URL.
 */
package uk.co.valroro.disciple.core.service.mentions.dto

data class HashtagSearchItemDto(val count: Long, val text: String, val thumbnailUrl: String?)
