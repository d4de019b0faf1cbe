/*
 * Read-only Retrofit endpoints for groups: the account's own and available groups, one group by
 * key, new members app-wide or per group, and a group's members, admins and membership requests.
 * The member lists share GetMembersResponseDto, so any of them can be continued through
 * getMembersNextPage.
 */
package uk.co.valroro.disciple.backend.service.groups

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal interface GroupsServiceRetrofit {

    @GET("/api/v2/account/groups")
    fun getGroups(): Observable<GetGroupsResponseDto>

    @GET("/api/v2/account/available_groups")
    fun getAvailableGroups(): Observable<GetGroupsResponseDto>

    /**
     * The key is URL-encoded as a single path segment, so a slash inside it becomes %2F and cannot
     * reach a nested path.
     */
    @GET("/api/v2/groups/{key}")
    fun getGroup(@Path("key") groupKey: String): Observable<GroupResponseDto>

    @GET("/api/v2/new_members")
    fun getAppNewMembers(): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/new_members")
    fun getGroupNewMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/members")
    fun getGroupMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/admin_members")
    fun getGroupAdminMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    /**
     * groupId is used as the whole request URL, and it replaces the base URL when it is absolute.
     */
    @GET()
    fun getMembersNextPage(@Url groupId: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/membership_requests")
    fun getMembershipRequests(@Path("key") groupKey: String): Observable<GroupMembershipRequestsResponseDto>

    companion object Factory {

        fun create(retrofit: Retrofit): GroupsServiceRetrofit{
            return retrofit.create(GroupsServiceRetrofit::class.java)

        }

    }
}
