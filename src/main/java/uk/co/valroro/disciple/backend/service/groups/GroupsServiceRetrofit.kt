package uk.co.valroro.disciple.backend.service.groups

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

import retrofit2.Retrofit

import uc.i_2

import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal interface GroupsServiceRetrofit {

    /**
     * Groups the current account belongs to; available_groups below lists those it could join.
     */
    @GET("/api/v2/account/groups")
    fun getGroups(): i_2<GetGroupsResponseDto>

    @GET("/api/v2/account/available_groups")
    fun getAvailableGroups(): i_2<GetGroupsResponseDto>

    @GET("/api/v2/groups/{key}")
    fun getGroup(@Path("key") groupKey: String): i_2<GroupResponseDto>

    /**
     * App-wide new members, as opposed to the per-group list keyed by group key.
     */
    @GET("/api/v2/new_members")
    fun getAppNewMembers(): i_2<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/new_members")
    fun getGroupNewMembers(@Path("key") groupKey: String): i_2<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/members")
    fun getGroupMembers(@Path("key") groupKey: String): i_2<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/admin_members")
    fun getGroupAdminMembers(@Path("key") groupKey: String): i_2<GetMembersResponseDto>

    @GET()
    fun getMembersNextPage(@Url groupId: String): i_2<GetMembersResponseDto>

    /**
     * Keyed by group key string, not a numeric id, like the other group calls.
     */
    @GET("/api/v2/groups/{key}/membership_requests")
    fun getMembershipRequests(@Path("key") groupKey: String): i_2<GroupMembershipRequestsResponseDto>

    companion object Factory {

        fun create(retrofit: Retrofit): GroupsServiceRetrofit{
            return retrofit.create(GroupsServiceRetrofit::class.java)

        }

    }
}
