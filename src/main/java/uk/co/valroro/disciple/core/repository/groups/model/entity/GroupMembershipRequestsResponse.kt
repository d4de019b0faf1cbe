/*
 * Holds one page of membership requests along with its mutable pagination metadata.
 */
package uk.co.valroro.disciple.core.repository.groups.model.entity

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class GroupMembershipRequestsResponse(val groupMembershipRequests: List<GroupMembershipRequest>, var meta: MetaPaginationDto)
