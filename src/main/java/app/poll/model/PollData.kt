package app.poll.model

import app.poll.PollModel
import app.poll.QuestionModel
import org.joda.time.DateTime

/**
 * A post's poll as the poll widget's model holds it.
 */
fun PollData(
        id: Long,
        endAt: DateTime?,
        isResultsHiddenUntilFinished: Boolean,
        isResultsHiddenUntilVoted: Boolean,
        questions: List<QuestionModel>): PollModel =
        PollModel(id, endAt, isResultsHiddenUntilFinished, isResultsHiddenUntilVoted, questions)

/**
 * One option of a post's poll, with this member's vote and the option's vote count.
 */
fun PollQuestionItem(id: Long, content: String, isVoted: Boolean, votesCount: Int): QuestionModel =
        QuestionModel(id, content, isVoted, votesCount)
