/*
 * Holds a hashtag's text with optional integer indices for it.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class HashtagDto(
    var text: String,
    var indices: IntArray?
)
