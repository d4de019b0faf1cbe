/*
 * Holds a list of membership requests with its pagination meta, which can be reassigned.
 */
package uk.co.valroro.disciple.core.service.groups.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class GroupMembershipRequestsResponseDto(
  val groupMembershipRequests: List<GroupMembershipRequestDto>,
  var meta: MetaPaginationDto
)
