/*
 * Declares the remote calls for group data: a single group, group lists, new, regular and admin
 * members, and membership requests. Every call returns an Observable of a Result that holds either
 * a BasicError or the matching response DTO, so callers handle failures as values in the stream.
 */
package app.groups.remote

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

interface GroupsApi {
    fun getGroup(key: String): Observable<Result<BasicError, GroupResponseDto>>

    fun getGroups(): Observable<Result<BasicError, GetGroupsResponseDto>>

    fun getAppGroups(): Observable<Result<BasicError, GetGroupsResponseDto>>

    fun getAppNewMembers(): Observable<Result<BasicError, GetMembersResponseDto>>

    /**
     * The groupKey parameters select the group whose members are returned; the three member calls
     * share one response type.
     */
    fun getGroupNewMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getGroupMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getGroupAdminMembers(groupKey: String): Observable<Result<BasicError, GetMembersResponseDto>>

    fun getMembershipRequests(key: String): Observable<Result<BasicError, GroupMembershipRequestsResponseDto>>
}
