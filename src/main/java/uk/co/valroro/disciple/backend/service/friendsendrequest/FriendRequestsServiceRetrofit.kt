/*
 * Retrofit endpoints for friend actions: listing incoming pending requests page by page, sending,
 * accepting, ignoring and cancelling requests, ignoring a user, following and unfollowing, and
 * ending a friendship. Under the RxJava2 call adapter, calls typed as a bare body or DTO fail the
 * stream on a non-2xx reply. Calls that wrap Response emit the reply for any status, so callers
 * must check it.
 */
package uk.co.valroro.disciple.backend.service.friendsendrequest

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

internal interface FriendRequestsServiceRetrofit {

    /**
     * The page and per_page values are appended after the fixed direction and state filters,
     * giving for example ?direction=incoming&state=pending&page=2&per_page=20.
     */
    @GET("/api/v1/friend_requests?direction=incoming&state=pending")
    fun getFriendRequests(@Query("page") page: String, @Query("per_page") perPage: String): Observable<RequestsResponseDto>

    @POST("/api/v1/friend_requests")
    fun sendFriendRequest(@Body param: SendRequestParamsDto): Observable<RequestResponseDto>

    /**
     * The configured converter serializes dummy and sends it as the POST body, and the reply body
     * is left unparsed.
     */
    @POST("/api/v1/friend_requests/{id}/accept")
    fun acceptFriendRequest(@Path("id") id: Long, @Body dummy: Any): Observable<ResponseBody>

    @POST("/api/v1/friend_requests/{id}/ignore")
    fun ignoreFriendRequest(@Path("id") id: Long, @Body dummy: Any): Observable<ResponseBody>

    /**
     * Unlike the friend request calls, this takes a String user id and wraps the result in Response.
     */
    @POST("/api/v1/accounts/{user_id}/ignore")
    fun ignoreUser(@Path("user_id") userId: String, @Body dummy: Any): Observable<Response<ResponseBody>>

    @DELETE("/api/v1/friend_requests/{id}")
    fun cancelFriendRequest(@Path("id") id: Long): Observable<Response<ResponseBody>>

    @PUT("/api/v2/followed_users/{user_id}")
    fun followUser(@Path("user_id") userId: String, @Body body: Any): Observable<Response<ResponseBody>>


    @DELETE("/api/v2/followed_users/{user_id}")
    fun unfollowUser(@Path("user_id") userId: String): Observable<Response<ResponseBody>>

    @DELETE("/api/v1/friendships/{id}")
    fun unFriendUser(@Path("id") userId: String): Observable<Response<ResponseBody>>


    companion object Factory {

        fun create(retrofit: Retrofit): FriendRequestsServiceRetrofit {

            return retrofit.create(FriendRequestsServiceRetrofit::class.java)
        }
    }
}
