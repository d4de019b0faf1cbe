/*
 * Adapts the Retrofit friends endpoints to the FriendsService interface by turning each emitted
 * FriendsDto into a success Result and any stream error into a failure Result. Each public call
 * passes the retrofit Observable through a map step and then an onErrorReturn step, so subscribers
 * get failures as values rather than as error terminations. No state is kept beyond the injected
 * retrofit client.
 */
package app.friends

import core.kernel.Result
import friends.FriendsService
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

internal class FriendsAndFollowingsService(
        val retrofit: FriendsAndFollowingsServiceRetrofit
) : FriendsService {

    private fun followedUsersSuccess(it: FriendsDto): Result<BasicError, FriendsDto> {
        return Result.Success(it)
    }

    /**
     * Failures always carry code -1. A throwable with no localized message gives an empty message,
     * and the throwable itself is kept for callers.
     */
    private fun followedUsersError(err: Throwable): Result<BasicError, FriendsDto> {
        return Result.Failure(BasicError(-1, err.localizedMessage ?: "", err))
    }

    private fun followingUsersSuccess(it: FriendsDto): Result<BasicError, FriendsDto> {
        return Result.Success(it)
    }

    private fun followingUsersError(err: Throwable): Result<BasicError, FriendsDto> {
        return Result.Failure(BasicError(-1, err.localizedMessage ?: "", err))
    }

    private fun nextPageSuccess(it: FriendsDto): Result<BasicError, FriendsDto> {
        return Result.Success(it)
    }

    private fun nextPageError(err: Throwable): Result<BasicError, FriendsDto> {
        return Result.Failure(BasicError(-1, err.localizedMessage ?: "", err))
    }

    /**
     * onErrorReturn emits the failure Result and then completes, so after an error the stream ends
     * normally instead of signalling onError.
     */
    override fun getFollowedUsers(userId: Long): Observable<Result<BasicError, FriendsDto>> {
        return retrofit.getFollowedUsers(userId)
                .map { followedUsersSuccess(it) }
                .onErrorReturn { followedUsersError(it) }
    }

    override fun getFollowingUsers(userId: Long): Observable<Result<BasicError, FriendsDto>> {
        return retrofit.getFollowingUsers(userId)
                .map { followingUsersSuccess(it) }
                .onErrorReturn { followingUsersError(it) }
    }

    override fun nextPage(url: String): Observable<Result<BasicError, FriendsDto>> {
        return retrofit.nextPage(url)
                .map { nextPageSuccess(it) }
                .onErrorReturn { nextPageError(it) }
    }
}
