/*
 * Declares the network calls for groups and their members: membership requests, member lists,
 * group details, joining, leaving and member search. The Observable calls wrap each response in a
 * Result that holds either a BasicError or a DTO, so callers branch on the Result rather than on
 * stream errors.
 */
package members.api

import core.kernel.Result
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse
import uk.co.valroro.disciple.core.service.members.dto.SearchMembersResponseDto

/**
 * Every call returns a stream-like Observable except the two search calls, which return Single with the bare
 * DTO and no Result/BasicError wrapper, so search failures surface through Single itself.
 */
interface GroupMembersApi {

    /**
     * Approve and decline act on another user's request, so they take that user's id along with
     * the group key, while cancel takes only the group key.
     */
    fun approveMembershipRequest(groupKey: String, userId: Long): Observable<Result<BasicError, Boolean>>

    fun cancelMembershipRequest(groupKey: String): Observable<Result<BasicError, Any>>

    fun getMembershipRequest(groupKey: String): Observable<Result<BasicError, GroupMembershipRequestResponseDto>>

    fun declineMembershipRequest(groupKey: String, userId: Long): Observable<Result<BasicError, Boolean>>

    fun getAppNewMembers(): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getEventMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getGroup(groupKey: String): Observable<Result<BasicError, GroupResponseDto>>

    fun getGroupAdminMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getGroupMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getGroupNewMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    /**
     * Takes a page string instead of a group key and returns the same DTO type as
     * getMembershipRequest.
     */
    fun getNextGroupMembershipPage(nextPage: String): Observable<Result<BasicError, GroupMembershipRequestResponseDto>>

    fun getPostLikedMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getSearchFilters(): Single<SearchFiltersResponse>

    /**
     * nextPageUrl is nullable, so the call can be made without a page string.
     */
    fun searchMembers(param: MembersSearchParam, nextPageUrl: String?): Single<SearchMembersResponseDto>

    /**
     * Takes a page string and returns the same DTO type as the member-list calls such as
     * getGroupMembers.
     */
    fun getNextMembersPage(nextPage: String): Observable<Result<BasicError, GetMembersResponseDto>>

    /**
     * body is typed Any, so any object can be passed as the request body.
     */
    fun joinGroup(
        groupKey: String,
        body: Any
    ): Observable<Result<BasicError, GroupJoinRequestDto>>

    fun leaveGroup(groupKey: String): Observable<Result<BasicError, Any>>
}
