/*
 * Declares two Retrofit lookups that feed mention suggestions: hashtags matching a text, and users
 * matching a display name in the context of a post.
 */
package uk.co.valroro.disciple.backend.service.mentions

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

interface MentionsServiceRetrofit {

    companion object Creator {
        fun create(retrofit: Retrofit): MentionsServiceRetrofit =
            retrofit.create<MentionsServiceRetrofit>(MentionsServiceRetrofit::class.java)
    }

    @GET("/api/v2/hashtags")
    fun searchHashtags(@Query("text") text: String): Observable<SearchHashtagsResponseDto>

    /**
     * Both values go in the query string, e.g. "ann" and "5" give ?display_name=ann&post_id=5.
     */
    @GET("/api/v2/users/mentionables")
    fun searchUsers(@Query("display_name") displayName: String, @Query("post_id") postId: String): Observable<SearchUsersResponseDto>
}
