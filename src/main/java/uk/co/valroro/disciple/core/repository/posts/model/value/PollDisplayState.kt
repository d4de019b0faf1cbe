/*
 * Maps a Poll to one of five display states in decideState, based on whether the poll is finished,
 * which results-hiding flags it sets and whether the user has voted.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

import app.network.di.GsonExclude
import uk.co.valroro.disciple.core.repository.posts.model.entity.Poll

@GsonExclude
enum class PollDisplayState {
    VOTE_FOR,
    VOTED_RESULTS,
    CANT_SEE_RESULTS_UNTIL_VOTE,
    FINISHED,
    VOTED_NO_RESULTS;

    companion object {
        fun decideState(poll: Poll): PollDisplayState {
            val otherResultsHidden = poll.resultsHiddenUntilFinished
            val hiddenUntilVoted = poll.resultsHiddenUntilVoted

            // Finished is checked first, so it overrides both hiding flags.
            if (poll.isFinished) {
                return FINISHED
            }

            // Example: resultsHiddenUntilFinished true with a vote gives VOTED_NO_RESULTS; both
            // flags false with no vote falls through to VOTE_FOR.
            if (otherResultsHidden && !poll.isFinished && poll.hasVoted()) {
                return VOTED_NO_RESULTS
            } else if (otherResultsHidden && !poll.isFinished && !poll.hasVoted()) {
                return CANT_SEE_RESULTS_UNTIL_VOTE
            } else if (hiddenUntilVoted && !poll.hasVoted()) {
                return CANT_SEE_RESULTS_UNTIL_VOTE
            } else if (poll.hasVoted()) {
                return VOTED_RESULTS
            }

            return VOTE_FOR
        }
    }
}
