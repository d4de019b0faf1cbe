/*
 * Pairs a page of group membership requests with pagination metadata.
 */
package uk.co.valroro.disciple.core.service.members.dto

import com.google.gson.annotations.SerializedName
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class GroupMembershipRequestResponseDto(
        val groupMembershipRequests: List<GroupMembershipRequestDto>,
        @SerializedName("meta")
        var metaPagination: MetaPaginationDto
)
