/*
 * Pairs a mentioned user's id with an optional array of indices.
 */
package uk.co.valroro.disciple.core.service.comments.dto

/**
 * The generated equals and hashCode compare the IntArray by reference, not by its contents.
 */
data class CommentMentionDto (
        var userId: Long,
        var indices: IntArray?
)
