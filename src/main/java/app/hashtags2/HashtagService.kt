/*
 * Declares the hashtag calls: list followed hashtags, search by query, and follow or unfollow by
 * text. Each returns an Observable of Result with BasicError on failure. Follow and unfollow yield
 * okhttp's ResponseBody, imported under the alias EmptyResponse.
 */
package app.hashtags2

import okhttp3.ResponseBody as EmptyResponse
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto

interface HashtagService {

    fun getFollowedHashtags(): Observable<Result<BasicError, HashTagFollowingResponseDto>>
    fun searchHashtags(query: String): Observable<Result<BasicError, HashtagSearchResponseDto>>
    fun followHashtag(text: String): Observable<Result<BasicError, EmptyResponse>>
    fun unfollowHashTag(text: String): Observable<Result<BasicError, EmptyResponse>>
}
