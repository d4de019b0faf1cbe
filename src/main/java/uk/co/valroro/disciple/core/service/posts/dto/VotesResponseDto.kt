/*
 * Wraps a list of votes in a plain class without generated equality.
 */
package uk.co.valroro.disciple.core.service.posts.dto

class VotesResponseDto(
        val votes: List<VoteDto>
)
