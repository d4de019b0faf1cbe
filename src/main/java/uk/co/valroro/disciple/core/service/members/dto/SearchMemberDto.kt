/*
 * One member search hit: display texts plus the matching user.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class SearchMemberDto(
        val title: String,
        val shortSubtitle: String,
        val longSubtitle: String,
        val user: ParticipantDto
)
