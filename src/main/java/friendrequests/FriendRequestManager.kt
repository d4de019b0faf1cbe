package friendrequests

import app.error.ApiError
import core.kernel.Result
import sd.c_2
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Each action emits one Result: Success carries the given user id, or a Friend for
 * requestFriendship, and Failure carries the error, so callers branch on the value.
 */
internal interface FriendRequestManager {
  val countSubject: c_2<Int>

  /**
   * Failure is an ApiError built from the user id and the underlying BasicError.
   */
  fun requestFriendship(userId: Long): i_2<Result<ApiError, Friend>>

  fun declineRequest(userId: Long): i_2<Result<BasicError, Long>>

  fun followUserById(userId: Long): i_2<Result<BasicError, Long>>

  fun cancelFriendRequest(userId: Long): i_2<Result<ApiError, Long>>

  fun followUser(userId: String): i_2<Result<BasicError, String>>

  fun unfollowUser(userId: String): i_2<Result<BasicError, String>>

  fun blockUser(userId: String): i_2<Result<ApiError, String>>

  fun unblockUser(userId: String): i_2<Result<BasicError, String>>
}
