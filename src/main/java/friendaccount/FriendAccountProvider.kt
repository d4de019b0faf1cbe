/*
 * Fetches a user's friend account from the service and turns each emitted result into a Friend on
 * an IO thread. Each response passes through mapFriend, which unwraps the DTO and maps its user
 * with FriendMapper. Any stream error is changed by mapError into a Failure item, so subscribers
 * get a Result instead of an onError.
 */
package friendaccount

import friends.FriendMapper
import app.friends6.FriendAccountService
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto
import core.kernel.Result
import core.kernel.getRight
import core.kernel.toBasicError

class FriendAccountProvider(private val friendAccountService: FriendAccountService) : FriendAccountSource {

    override fun getFriendAccount(userId: String): Observable<Result<BasicError, Friend>> {
        return friendAccountService.getFriendAccount(userId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map({ mapFriend(it) })
                .onErrorReturn { mapError(it) }
    }

    companion object {
        private fun mapFriend(it: Result<BasicError, FriendResponseDto>): Result<BasicError, Friend> {
            // A null right value throws here, and the downstream onErrorReturn turns that
            // exception into a Failure.
            val dto = it.getRight()!!
            val friend = FriendMapper.mapFriend(dto.user)
            return Result.Success(friend)
        }
        private fun mapError(exception: Throwable): Result<BasicError, Friend> {
            return Result.Failure(exception.toBasicError())
        }
    }
}
