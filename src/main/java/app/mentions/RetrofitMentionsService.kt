/*
 * Adapts the Retrofit mention searches to SearchApi, turning each response stream into a stream of
 * Result values so that failures arrive as data.
 */
package app.mentions

import search.SearchApi
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto
import core.kernel.Result

class RetrofitMentionsService(val retrofit: MentionsServiceRetrofit) : SearchApi {

    /**
     * The explicit type argument on map widens the stream to Result, which lets onErrorReturn emit
     * a Failure. Any error becomes code -1 with the message, or an empty string if there is none,
     * and the stream then completes.
     */
    override fun searchHashtags(text: String): Observable<Result<BasicError, SearchHashtagsResponseDto>> {
        return retrofit.searchHashtags(text)
                .map<Result<BasicError, SearchHashtagsResponseDto>> { Result.Success(it) }
                .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }
    }

    /**
     * Errors are handled exactly as in searchHashtags.
     */
    override fun searchUsers(displayName: String, postId: String): Observable<Result<BasicError, SearchUsersResponseDto>> {
        return retrofit.searchUsers(displayName, postId)
                .map<Result<BasicError, SearchUsersResponseDto>> { Result.Success(it) }
                .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }
    }

}
