/*
 * Wraps the friend-account Retrofit call in a Result. Each DTO becomes Success and any stream
 * error becomes a Failure item, so subscribers receive errors as values instead of as an onError
 * signal.
 */
package app.friendaccount

import app.friends6.FriendAccountService
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.friendaccount.FriendAccountServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto

class FriendAccountRepository internal constructor(private val retrofit: FriendAccountServiceRetrofit) : FriendAccountService {


    override fun getFriendAccount(userId: String): Observable<Result<BasicError, FriendResponseDto>> =
        retrofit.getFriendAccount(userId)
            .map { mapSuccess(it) }
            .onErrorReturn { mapError(it) }

    companion object {
        private fun mapSuccess(it: FriendResponseDto): Result<BasicError, FriendResponseDto> =
            Result.Success(it)

        private fun mapError(it: Throwable): Result<BasicError, FriendResponseDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    }
}
