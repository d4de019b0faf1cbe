/*
 * Receives a vote from a PollWidgetViewModel, with the chosen question's id.
 */
package poll

interface PollVoteListener {
    fun onPollVote(
        poll: PollWidgetViewModel,
        questionId: Long
    )
}
