/*
 * Wraps one PollDto under the field name poll.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PollVoteResponseDto(
    val poll: PollDto
)
