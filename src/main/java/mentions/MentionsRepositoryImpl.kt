/*
 * Runs hashtag and user searches through the search API on the io scheduler and maps each
 * successful Result into a domain list: hashtags via HashtagSearchItemMapper, users via
 * AccountMapper into Friend entities. Any thrown error, including the one raised when getRight
 * yields null, becomes a Failure with a default BasicError, emitted as an item.
 */
package mentions

import app.account2.AccountMapper
import core.kernel.Result
import core.kernel.getRight
import io.reactivex.schedulers.Schedulers
import search.SearchApi
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

class MentionsRepositoryImpl(private val service: SearchApi) : MentionsRepository {

    override fun searchHashtags(text: String): Observable<Result<BasicError, List<HashtagSearchItem>>> {
        return service.searchHashtags(text)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { mapHashtagsResponse(it) }
                .onErrorReturn { hashtagsFailure(it) }
    }

    override fun searchUsers(displayName: String, postId: String): Observable<Result<BasicError, List<Friend>>> {
        // Both arguments are passed unchanged to the search API.
        return service.searchUsers(displayName, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { mapUsersResponse(it) }
                .onErrorReturn { usersFailure(it) }
    }

    private fun mapHashtagsResponse(it: Result<BasicError, SearchHashtagsResponseDto>): Result<BasicError, List<HashtagSearchItem>> {
        // Maps one DTO to one item, keeping response order; an empty hashtags list gives a Success
        // holding an empty list, not a Failure.
        val hashtags = it.getRight()!!.hashtags.map { HashtagSearchItemMapper.toHashtagSearchItem(it) }
        return Result.Success(hashtags)
    }

    private fun hashtagsFailure(it: Throwable): Result<BasicError, List<HashtagSearchItem>> {
        return Result.Failure(BasicError())
    }

    private fun mapUsersResponse(it: Result<BasicError, SearchUsersResponseDto>): Result<BasicError, List<Friend>> {
        // Each user DTO becomes exactly one Friend, so the count and order match the response.
        val friends = it.getRight()!!.users.map { AccountMapper.mapper.toFriend(it) }
        return Result.Success(friends)
    }

    /**
     * Drops the Throwable, so callers learn only that the user search failed.
     */
    private fun usersFailure(it: Throwable): Result<BasicError, List<Friend>> {
        return Result.Failure(BasicError())
    }
}
