/*
 * Holds one poll option: its text, whether this member voted for it, and its vote count.
 * PollModel.applyQuestionDtos updates voted and votesCount in place. Equality and the hash code
 * cover every field, so an instance kept in a hash set is no longer found once its counts change.
 */
package app.poll

class QuestionModel internal constructor(
        val id: Long,
        val question: String,
        var voted: Boolean,
        var votesCount: Int)
{
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is QuestionModel) return false

        if (id != other.id) return false
        if (question != other.question) return false
        if (voted != other.voted) return false
        if (votesCount != other.votesCount) return false

        return true
    }

    override fun hashCode(): Int
    {
        var result = id.hashCode()
        result = 31 * result + question.hashCode()
        result = 31 * result + (if (voted) 1 else 0)
        result = 31 * result + votesCount.hashCode()
        return result
    }

    override fun toString(): String
    {
        return "QuestionModel(id=$id, question=$question, voted=$voted, votesCount=$votesCount)"
    }
}
