/*
 * A poll on a post: its questions, optional end time and two result-visibility flags.
 */
package app.feed.posts

import org.joda.time.DateTime

data class PostPoll(val id: Long,
                    val endAt: DateTime?,
                    val resultsHiddenUntilFinished: Boolean,
                    val resultsHiddenUntilVoted: Boolean,
                    val questions: List<PostQuestion>)
