/*
 * Retrofit endpoints that list a user's friends, followed users and following users as FriendsDto
 * pages, with nextPage fetching a later page from a URL the caller passes in.
 */
package uk.co.valroro.disciple.backend.service.friendsandfollowings

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

internal interface FriendsAndFollowingsServiceRetrofit {

    @GET("/api/v2/users/{user_id}/friends")
    fun getFriends(@Path("user_id")eventId: Long): Observable<FriendsDto>

    @GET("/api/v2/users/{user_id}/followed_users")
    fun getFollowedUsers(@Path("user_id")userId: Long): Observable<FriendsDto>

    @GET
    fun nextPage(@Url url: String): Observable<FriendsDto>

    @GET("/api/v2/users/{user_id}/following_users")
    fun getFollowingUsers(@Path("user_id") eventId: Long): Observable<FriendsDto>

    companion object Factory {

        fun create(retrofit: Retrofit): FriendsAndFollowingsServiceRetrofit {

            return retrofit.create(FriendsAndFollowingsServiceRetrofit::class.java)
        }
    }
}
