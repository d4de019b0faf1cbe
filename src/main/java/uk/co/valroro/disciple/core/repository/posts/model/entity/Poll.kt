package uk.co.valroro.disciple.core.repository.posts.model.entity

import org.joda.time.DateTime

data class Poll(
    val id: Long,
    val endsAt: DateTime?,
    // true if poll results set to be visible only after poll end
    val resultsHiddenUntilFinished: Boolean = false,
    // true if poll results set to vb visible only after user voted
    val resultsHiddenUntilVoted: Boolean = false,
    val questions: List<Question>
) {

    /**
     * A poll with no end time never counts as finished; otherwise it is finished once the end time
     * is past.
     */
    val isFinished: Boolean
        get() = endsAt?.isBeforeNow ?: false


    /**
     * True if any question was voted on; an empty question list gives false.
     */
    fun hasVoted(): Boolean {
        return questions.any { it.voted }
    }

    /**
     * Returns the first question with this id, or null if none matches.
     */
    fun question(id: Long): Question? {
        return questions.find { it.id == id }
    }

}
