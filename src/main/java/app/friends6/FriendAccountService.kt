/*
 * The contract for fetching a friend account by user id, emitting either a BasicError or a
 * FriendResponseDto.
 */
package app.friends6

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto

interface FriendAccountService {
    fun getFriendAccount(userId: String): Observable<Result<BasicError, FriendResponseDto>>
}
