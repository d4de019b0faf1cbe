/*
 * Contract for loading a user's friend account as a stream of Results holding either a BasicError
 * or a Friend.
 */
package friendaccount

import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import core.kernel.Result

interface FriendAccountSource {
    fun getFriendAccount(userId: String): Observable<Result<BasicError, Friend>>
}
