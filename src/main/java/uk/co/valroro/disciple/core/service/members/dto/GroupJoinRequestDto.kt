/*
 * Pairs a membership request with a group, and either part may be null.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class GroupJoinRequestDto(
    val groupMembershipRequest: GroupMembershipRequestDto?,
    val groupMembership: GroupDto?
)
