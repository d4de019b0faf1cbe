/*
 * Links a GroupDto to a ParticipantDto; unlike in GroupJoinRequestDto, both are required.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class GroupMembershipRequestDto(
    val group: GroupDto,
    val user: ParticipantDto
)
