/*
 * Poll.hasVoted reads voted from these entries, and voted and votesCount are both mutable.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class Question(
    val id: Long,
    val content: String,
    var voted: Boolean,
    var votesCount: Int
)
