package members.api

import core.kernel.Result
import uc.i_2
import uc.n_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse
import uk.co.valroro.disciple.core.service.members.dto.SearchMembersResponseDto

/**
 * Every call returns a stream-like i_2 except the two search calls, which return n_2 with the bare
 * DTO and no Result/BasicError wrapper, so search failures surface through n_2 itself.
 */
interface GroupMembersApi {

    fun approveMembershipRequest(groupKey: String, userId: Long): i_2<Result<BasicError, Boolean>>

    fun cancelMembershipRequest(groupKey: String): i_2<Result<BasicError, Any>>

    fun getMembershipRequest(groupKey: String): i_2<Result<BasicError, GroupMembershipRequestResponseDto>>

    fun declineMembershipRequest(groupKey: String, userId: Long): i_2<Result<BasicError, Boolean>>

    fun getAppNewMembers(): i_2<Result<BasicError, GetMembersResponseDto>>

    fun getEventMembers(groupKey: String): i_2<Result<BasicError, GetMembersResponseDto>>

    fun getGroup(groupKey: String): i_2<Result<BasicError, GroupResponseDto>>

    fun getGroupAdminMembers(groupKey: String): i_2<Result<BasicError, GetMembersResponseDto>>

    fun getGroupMembers(groupKey: String): i_2<Result<BasicError, GetMembersResponseDto>>

    fun getGroupNewMembers(groupKey: String): i_2<Result<BasicError, GetMembersResponseDto>>

    /**
     * Takes the next-page value from an earlier response rather than a group key, so paging does
     * not need the group key again.
     */
    fun getNextGroupMembershipPage(nextPage: String): i_2<Result<BasicError, GroupMembershipRequestResponseDto>>

    fun getPostLikedMembers(groupKey: String): i_2<Result<BasicError, GetMembersResponseDto>>

    fun getSearchFilters(): n_2<SearchFiltersResponse>

    /**
     * Combines the search criteria with the next-page value; the caller decides which page to ask
     * for.
     */
    fun searchMembers(param: MembersSearchParam, nextPageUrl: String): n_2<SearchMembersResponseDto>

    fun getNextMembersPage(nextPage: String): i_2<Result<BasicError, GetMembersResponseDto>>

    /**
     * The body is typed Any, so the compiler does not check what is sent when joining.
     */
    fun joinGroup(
        groupKey: String,
        body: Any
    ): i_2<Result<BasicError, GroupJoinRequestDto>>

    fun leaveGroup(groupKey: String): i_2<Result<BasicError, Any>>
}
