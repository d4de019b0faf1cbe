/*
 * Declares the friend, follow and block operations that callers use. Each method takes a user id,
 * as a Long or a String, and returns an Observable of a Result that holds either an error or, on
 * success, the id or a Friend. countSubject exposes a stream of Int values.
 */
package friendrequests

import app.error.ApiError
import core.kernel.Result
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface FriendRequestManager {
  val countSubject: Subject<Int>

  fun requestFriendship(userId: Long): Observable<Result<ApiError, Friend>>

  fun declineRequest(userId: Long): Observable<Result<BasicError, Long>>

  fun followUserById(userId: Long): Observable<Result<BasicError, Long>>

  fun cancelFriendRequest(userId: Long): Observable<Result<ApiError, Long>>

  fun followUser(userId: String): Observable<Result<BasicError, String>>

  fun unfollowUser(userId: String): Observable<Result<BasicError, String>>

  fun blockUser(userId: String): Observable<Result<ApiError, String>>

  fun unblockUser(userId: String): Observable<Result<BasicError, String>>
}
