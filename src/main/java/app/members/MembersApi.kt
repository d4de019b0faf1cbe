package app.members

import app.identity.ListWithNextPage
import core.kernel.Result
import uc.i_2
import uc.n_2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchResponse
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse

/**
 * Members, membership requests and group join or leave, each call returning a deferred value whose
 * failures are carried as BasicError inside Result.
 */
interface MembersApi {
    /**
     * A null nextPageUrl requests the first page of results; a non-null one continues from that
     * page.
     */
    fun searchMembers(param: MembersSearchParam, nextPageUrl: String?): n_2<MembersSearchResponse>
    fun getGroupAdminMembers(groupKey: String): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    /**
     * nextPage is the next link taken from an earlier ListWithNextPage and is passed on as given.
     */
    fun getNextMembersPage(nextPage: String): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    /**
     * groupKey is nullable here and in joinGroup and leaveGroup, and is handed to the service
     * unchanged.
     */
    fun cancelMembershipRequest(groupKey: String?): i_2<Result<BasicError, Any>>
    fun getGroupMembershipRequests(groupKey: String): i_2<Result<BasicError, ListWithNextPage<GroupMembershipRequest>>>
    fun getGroupNewMembers(groupKey: String): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    fun approveMembershipRequest(groupId: String, friendId: String): i_2<Result<BasicError, Boolean>>
    fun getEventMembers(eventId: String): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    fun getSearchFilters(): n_2<SearchFiltersResponse>
    fun declineMembershipRequest(groupId: String, friendId: String): i_2<Result<BasicError, Boolean>>
    fun getPostLikedMembers(postId: String): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    fun getGroupMembers(groupKey: String): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    /**
     * body is untyped and is forwarded unchanged to the service.
     */
    fun joinGroup(groupKey: String?, body: Any): i_2<Result<BasicError, Group>>
    fun getNextGroupMembershipRequests(nextPage: String): i_2<Result<BasicError, ListWithNextPage<GroupMembershipRequest>>>
    fun getAppNewMembers(): i_2<Result<BasicError, ListWithNextPage<Friend>>>
    fun leaveGroup(groupKey: String?): i_2<Result<BasicError, Any>>
}
