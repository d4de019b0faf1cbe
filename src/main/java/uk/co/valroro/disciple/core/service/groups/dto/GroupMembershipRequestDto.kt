/*
 * Pairs a GroupDto with a FriendDto, and both are required and non-null.
 */
package uk.co.valroro.disciple.core.service.groups.dto

data class GroupMembershipRequestDto(
  val group: GroupDto,
  val user: FriendDto
)
