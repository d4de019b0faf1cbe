/*
 * Holds a poll's end time, its result-visibility flags and its options. From these it derives
 * whether the poll has ended, whether this member has voted, whether results are still hidden, and
 * each option's share of the votes. Vote counts and voted flags live on mutable QuestionModel
 * objects and are refreshed in place from server QuestionDtos, so equality and the hash code
 * change after an update.
 */
package app.poll

import app.rounding.roundDoubleToInt
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.posts.dto.QuestionDto

class PollModel(
        val id: Long,
        val endsAt: DateTime?,
        val resultsHiddenUntilFinished: Boolean,
        val resultsHiddenUntilVoted: Boolean,
        val questionModels: List<QuestionModel>)
{
    /**
     * This is only reached through endDate, which calls it only when endsAt is set.
     */
    fun formatEndsAt(): String = dateFormat.print(endsAt)

    /**
     * Rounds the percent of vote to nearest percent.
     *
     * @return the percent of vote that the question has, out for the total of all votes.
     */
    fun calculatePercent(option: QuestionModel): Int
    {
        // The option is matched by id, and an option that is not in this poll gets 0.
        val found = findQuestion(option.id)
        return if (found != null)
        {
            val optionVotes = Math.abs(found.votesCount)
            // Absolute values are summed, so a negative count cannot shrink the total.
            val allVotes = questionModels.sumBy { Math.abs(it.votesCount) }

            // Example: 1 vote out of 3 gives 33.33…, which is passed to roundDoubleToInt; a total
            // of zero returns 0 instead of dividing by zero.
            if (allVotes.toDouble() == 0.0) 0 else roundDoubleToInt(optionVotes.toDouble() * 100.0 / allVotes)
        }
        else 0
    }

    fun hasVotedQuestion(): Boolean = when
    {
        // True when any option is marked voted; a poll with no options counts as not voted.
        questionModels.isNotEmpty() -> questionModels.find({ it.voted }) != null
        else -> false
    }

    /**
     * A poll with no end time never counts as ended.
     */
    fun hasEnded(): Boolean = endsAt?.isBeforeNow ?: false

    val questions: List<QuestionModel> get() = questionModels

    val isVoted: Boolean get() = hasVotedQuestion()

    val isClosed: Boolean get() = hasEnded()

    /**
     * The server takes one vote per member and has no call that changes it.
     */
    val canChangeVote: Boolean get() = false

    /**
     * Results are held back: until the poll ends, or until this member has voted.
     */
    val isPending: Boolean get() = (resultsHiddenUntilFinished && !hasEnded()) || (resultsHiddenUntilVoted && !hasVotedQuestion())

    val endDate: String? get() = endsAt?.let { formatEndsAt() }

    fun getPercent(option: QuestionModel): Int = calculatePercent(option)

    fun updateQuestions(questions: List<QuestionDto>) = applyQuestionDtos(questions)
    fun findQuestion(id: Long): QuestionModel? = questionModels.firstOrNull { q -> q.id == id }

    fun applyQuestionDtos(questions: List<QuestionDto>)
    {
        // A DTO whose id matches no option is ignored, and options missing from the list keep
        // their old values; when ids repeat, the last matching DTO wins.
        questions.forEach({
            dto ->
            questionModels.find({ m -> m.id == dto.id })?.let({
                found ->
                found.votesCount = dto.votesCount
                found.voted = dto.voted
            })
        })
    }

    companion object
    {
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is PollModel) return false

        if (id != other.id) return false
        if (endsAt != other.endsAt) return false
        if (resultsHiddenUntilFinished != other.resultsHiddenUntilFinished) return false
        if (resultsHiddenUntilVoted != other.resultsHiddenUntilVoted) return false
        // List equality compares the options in order using QuestionModel.equals, which includes
        // the mutable vote fields.
        if (questionModels != other.questionModels) return false

        return true
    }

    override fun hashCode(): Int
    {
        var result = id.hashCode()
        result = 31 * result + (endsAt?.hashCode() ?: 0)
        result = 31 * result + (if (resultsHiddenUntilFinished) 1 else 0)
        result = 31 * result + (if (resultsHiddenUntilVoted) 1 else 0)
        result = 31 * result + questionModels.hashCode()
        return result
    }

    override fun toString(): String
    {
        return "PollModel(id=$id, endsAt=$endsAt, resultsHiddenUntilFinished=$resultsHiddenUntilFinished, resultsHiddenUntilVoted=$resultsHiddenUntilVoted, questionModels=$questionModels)"
    }
}
