package events

/**
 * The user voted in the poll of the post with this id.
 */
data class PollVotedEvent(val postId: String)
