/*
 * Describes a poll by id, with an optional Joda end time, two result-visibility flags that default
 * to false, and its questions.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import org.joda.time.DateTime

data class PollDto(
        val id: Long,
        val endsAt: DateTime?,
        val resultsHiddenUntilFinished: Boolean = false,
        val resultsHiddenUntilVoted: Boolean = false,
        val questions: List<QuestionDto>
)
