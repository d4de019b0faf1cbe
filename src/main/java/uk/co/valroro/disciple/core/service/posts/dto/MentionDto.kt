/*
 * Pairs a mentioned user's id with an optional int array of indices.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class MentionDto(
    var userId: Long,
    var indices: IntArray?
)
