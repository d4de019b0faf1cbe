/*
 * Retrofit endpoints for fetching one account by its string id and the custom user field
 * definitions; create binds the interface to a given Retrofit instance.
 */
package uk.co.valroro.disciple.backend.service.friendaccount

import retrofit2.http.GET
import retrofit2.http.Path

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.friendaccount.dto.CustomUserFieldsDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto

internal interface FriendAccountServiceRetrofit {

    @GET("/api/v1/accounts/{id}")
    fun getFriendAccount(@Path("id") id: String): Observable<FriendResponseDto>

    @GET("/api/v2/custom_user_fields")
    fun customUserFields(): Observable<CustomUserFieldsDto>

    companion object Factory {

        // Returns a new proxy on each call, and a request goes out only when a returned Observable
        // is subscribed.
        fun create(retrofit: Retrofit): FriendAccountServiceRetrofit {

            return retrofit.create(FriendAccountServiceRetrofit::class.java)
        }
    }
}
