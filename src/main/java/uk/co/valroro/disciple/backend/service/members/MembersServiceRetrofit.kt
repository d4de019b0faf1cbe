/*
 * Declares the HTTP endpoints for member search, member lists tied to posts, events and groups,
 * and group membership, for Retrofit to turn into a client. The search calls return a Single,
 * which yields one parsed response or an error. The other calls return an Observable of either the
 * parsed body or, where the type is Response, the whole HTTP response. Paged calls take a full URL
 * through @Url, while the others build their path from the group key.
 */
package uk.co.valroro.disciple.backend.service.members

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse
import uk.co.valroro.disciple.core.service.members.dto.SearchMembersResponseDto

interface MembersServiceRetrofit {

    /**
     * create asks Retrofit for a proxy that implements every method here. Retrofit reads each
     * method's annotations when that method is first used, so a bad annotation fails at call time
     * unless the Retrofit instance validates eagerly.
     */
    companion object Creator {

        fun create(retrofit: Retrofit): MembersServiceRetrofit =
            retrofit.create<MembersServiceRetrofit>(MembersServiceRetrofit::class.java)
    }

    @POST("/api/v2/member_search")
    fun membersSearch(@Body param: MembersSearchParam): Single<SearchMembersResponseDto>

    /**
     * Sends the same search body as membersSearch, but to a caller-given URL. A relative URL is
     * resolved against the base URL, and an absolute one replaces it.
     */
    @POST
    fun getMembersSearchNextPage(@Url url: String, @Body param: MembersSearchParam): Single<SearchMembersResponseDto>

    @GET("/api/v2/member_search/schema")
    fun getSearchFilters(): Single<SearchFiltersResponse>

    @GET("/api/v2/posts/{key}/liking_users")
    fun getPostLikedMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/events/{key}/going_users")
    fun getEventMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/new_members")
    fun getGroupNewMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/new_members")
    fun getAppNewMembers(): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/admin_members")
    fun getGroupAdminMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    @GET("/api/v2/groups/{key}/members")
    fun getGroupMembers(@Path("key") groupKey: String): Observable<GetMembersResponseDto>

    /**
     * groupId is used as the whole request URL, not as a path segment.
     */
    @GET
    fun getNextGroupMembers(@Url groupId: String): Observable<GetMembersResponseDto>

    @POST("/api/v2/groups/{key}/membership")
    fun joinGroup(@Path("key") groupKey: String, @Body body: Any): Observable<GroupJoinRequestDto>

    /**
     * The Response wrapper lets the caller read the status of the DELETE, because a non-2xx status
     * arrives as a value rather than as an error.
     */
    @DELETE("/api/v2/groups/{key}/membership")
    fun leaveGroup(@Path("key") groupKey: String): Observable<Response<Any>>

    @GET("/api/v2/groups/{key}")
    fun getGroup(@Path("key") groupKey: String): Observable<GroupResponseDto>

    @GET("/api/v2/groups/{key}/membership_requests")
    fun getMembershipRequest(@Path("key") groupKey: String): Observable<GroupMembershipRequestResponseDto>

    @DELETE("/api/v2/groups/{key}/membership_request")
    fun cancelMembershipRequest(@Path("key") groupKey: String): Observable<Response<Any>>

    /**
     * userId fills the second segment, e.g. key "g1" and userId 42 give
     * /api/v2/groups/g1/membership_requests/42/ignore.
     */
    @POST("/api/v2/groups/{key}/membership_requests/{user_id}/ignore")
    fun declineMembershipRequest(@Path("key") groupKey: String, @Path("user_id") userId: Long): Observable<Response<Any>>

    @GET
    fun getNextGroupMembershipPage(@Url url: String): Observable<GroupMembershipRequestResponseDto>

    @POST("/api/v2/groups/{key}/membership_requests/{user_id}/approve")
    fun approveMembershipRequest(@Path("key") groupKey: String, @Path("user_id") userId: Long): Observable<Response<Any>>
}
