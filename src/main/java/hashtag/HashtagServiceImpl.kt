/*
 * Adapts a Retrofit-backed hashtag client to HashtagService by turning each call's stream into a
 * stream of Result values. Follow, list followed, search and unfollow each map emitted responses
 * through a private success helper into Result.Success. Their stream errors go through a private
 * error helper that builds a Result.Failure. The only state is the injected client.
 */
package hashtag

import okhttp3.ResponseBody as EmptyResponse
import app.hashtags2.HashtagService
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.hashtags.HashtagsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto

/**
 * The internal constructor means only code in this module can create the service.
 */
class HashtagServiceImpl internal constructor(private val retrofit: HashtagsServiceRetrofit) : HashtagService {


    // Follow

    override fun followHashtag(text: String): Observable<Result<BasicError, EmptyResponse>> {
        // The second argument to followHashTag is always an empty string here.
        return retrofit.followHashTag(text,"").map{ followSuccess(it) }.onErrorReturn { followError(it) }
    }

    private fun followSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> {
        return Result.Success(it)

    }

    private fun followError(it: Throwable): Result<BasicError, EmptyResponse> {
        // Failures carry code -1, the localized message or an empty string when it is null, and
        // the original throwable. onErrorReturn emits this one value and then completes, so
        // subscribers get a Failure instead of onError.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }


    // Following

    override fun getFollowedHashtags(): Observable<Result<BasicError, HashTagFollowingResponseDto>> {
        return retrofit.getFollowedHashtags().map { followedHashtagsSuccess(it) }.onErrorReturn { followedHashtagsError(it) }
    }


    private fun followedHashtagsSuccess(it: HashTagFollowingResponseDto): Result<BasicError, HashTagFollowingResponseDto> {
        return Result.Success(it)
    }

    private fun followedHashtagsError(it: Throwable): Result<BasicError, HashTagFollowingResponseDto> {
        // Same mapping as followError: code -1, message or empty string, and the throwable kept.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    // Search

    override fun searchHashtags(query: String): Observable<Result<BasicError, HashtagSearchResponseDto>> {
        return retrofit.searchHashtags(query).map { searchSuccess(it) }.onErrorReturn { searchError(it) }
    }

    private fun searchSuccess(it: HashtagSearchResponseDto): Result<BasicError, HashtagSearchResponseDto> {
        return Result.Success(it)
    }

    private fun searchError(it: Throwable): Result<BasicError, HashtagSearchResponseDto> {
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    // UnFollow

    override fun unfollowHashTag(text: String): Observable<Result<BasicError, EmptyResponse>> {
        // Unlike followHashTag, unfollowHashTag takes only the hashtag text.
        return retrofit.unfollowHashTag(text).map { unfollowSuccess(it) }.onErrorReturn { unfollowError(it) }
    }

    private fun unfollowSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> {
        return Result.Success(it)
    }

    private fun unfollowError(it: Throwable): Result<BasicError, EmptyResponse> {
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

}
