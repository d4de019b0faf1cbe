/*
 * Retrofit endpoints to search hashtags by text, list followed hashtags, and follow or unfollow
 * one hashtag. Following and unfollowing share one path, using PUT and DELETE.
 */
package uk.co.valroro.disciple.backend.service.hashtags

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto

internal interface HashtagsServiceRetrofit {

    @GET("/api/v2/hashtags")
    fun searchHashtags(@Query("text") text: String): Observable<HashtagSearchResponseDto>

    @GET("/api/v2/followed_hashtags")
    fun getFollowedHashtags(): Observable<HashTagFollowingResponseDto>

    /**
     * text is URL-encoded into the path, so a tag such as a b is sent as a%20b, and the converter
     * turns dummy into the PUT body.
     */
    @PUT("/api/v2/hashtags/{text}/follow")
    fun followHashTag(@Path("text") text: String, @Body dummy: Any): Observable<ResponseBody>

    @DELETE("/api/v2/hashtags/{text}/follow")
    fun unfollowHashTag(@Path("text") text: String): Observable<ResponseBody>

    companion object Factory {
        fun create(retrofit: Retrofit): HashtagsServiceRetrofit {

            return retrofit.create(HashtagsServiceRetrofit::class.java)
        }
    }
}
