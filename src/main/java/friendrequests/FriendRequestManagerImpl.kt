/*
 * Turns each friend, follow and block call on FriendRequestApi into an Observable of Result, so
 * errors raised by the API call arrive as values rather than as onError. Every public method uses
 * the same pipeline: call the API, subscribe and observe on Schedulers.io(), turn any thrown error
 * into a Failure of BasicError with onErrorReturn, then map that Result into the caller's type.
 * The companion helpers come in pairs, one for errors and one for results, and hold no state. An
 * exception thrown inside the map step comes after onErrorReturn, so it still reaches subscribers
 * as onError.
 */
package friendrequests

import app.friendrequests.FriendRequestApi
import okhttp3.ResponseBody
import app.error.ApiError
import retrofit2.Response
import app.friends3.FriendMapper
import core.kernel.Result
import core.kernel.flatMap
import core.kernel.getLeft
import core.kernel.getRight
import core.kernel.toBasicError
import io.reactivex.schedulers.Schedulers
import app.paging.EndlessManager
import app.paging.PagedListState
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto

internal class FriendRequestManagerImpl(
        private val sendFriendRequestService: FriendRequestApi
) : FriendRequestManager {

  private val friendSubject: EndlessManager<Friend> = PagedListState()
  /**
   * A PublishSubject emits each value only to subscribers present at that moment, so a late
   * subscriber misses earlier counts.
   */
  override val countSubject: Subject<Int> = PublishSubject.create()

  /**
   * Sends the request that FriendMapper builds from userId. On success the response DTO becomes a
   * Friend; on failure the BasicError becomes an ApiError tied to userId. Results are emitted on
   * an io thread, so callers must switch threads before touching the UI.
   */
  override fun requestFriendship(userId: Long): Observable<Result<ApiError, Friend>> {
    return sendFriendRequestService
            .sendFriendRequest(FriendMapper.toSendRequestParams(userId))
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { requestFriendshipError(it) }
            .map { requestFriendshipResult(userId, it) }
  }

  /**
   * A Success of any Response yields the Long userId. A Failure is rebuilt as an ApiError for that
   * id in cancelFriendRequestResult.
   */
  override fun cancelFriendRequest(userId: Long): Observable<Result<ApiError, Long>> {
    return sendFriendRequestService
            .cancelFriendRequest(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { cancelFriendRequestError(it) }
            .map { cancelFriendRequestResult(userId, it) }
  }

  /**
   * The Response is dropped, and a successful call emits the same String userId that was passed
   * in.
   */
  override fun unfollowUser(userId: String): Observable<Result<BasicError, String>> {
    return sendFriendRequestService
            .unfollowUser(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { unfollowUserError(it) }
            .map { unfollowUserResult(userId, it) }
  }

  override fun unblockUser(userId: String): Observable<Result<BasicError, String>> {
    return sendFriendRequestService
            .followUser(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { unblockUserError(it) }
            .map { unblockUserResult(userId, it) }
  }

  override fun followUser(userId: String): Observable<Result<BasicError, String>> {
    return sendFriendRequestService
            .getFollowers(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { followUserError(it) }
            .map { followUserResult(userId, it) }
  }

  override fun declineRequest(userId: Long): Observable<Result<BasicError, Long>> {
    return sendFriendRequestService
            .declineFriendRequest(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { declineRequestError(it) }
            .map { declineRequestResult(userId, it) }
  }

  override fun blockUser(userId: String): Observable<Result<ApiError, String>> {
    return sendFriendRequestService
            .getFriendRequestId(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { blockUserError(it) }
            .map { blockUserResult(userId, it) }

  }

  override fun followUserById(userId: Long): Observable<Result<BasicError, Long>> {
    return sendFriendRequestService
            .acceptFriendRequest(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { followUserByIdError(it) }
            .map { followUserByIdResult(userId, it) }
  }

  companion object {
    /**
     * Like the other flatMap helpers, replaces a successful body with the userId the call was made
     * for, so callers learn which user the result refers to.
     */
    private fun followUserByIdResult(userId: Long, either: Result<BasicError, ResponseBody>) =
            either.flatMap { Result.Success(userId) }

    /**
     * Every *Error helper has this shape: toBasicError converts the Throwable, and the Failure
     * wrapper lets onErrorReturn emit it in place of the error.
     */
    private fun followUserByIdError(exception: Throwable): Result<BasicError, ResponseBody> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun blockUserResult(userId: String, either: Result<BasicError, String>): Result<ApiError, String> {
      val friendRequestId = either.getRight()
      // A null right value selects the failure branch. Otherwise the fetched value is ignored and
      // the caller's userId is returned.
      return when (friendRequestId) {
        null -> {
          // Only this branch parses userId, so "42" becomes 42L for FriendMapper, while a
          // non-numeric id such as "abc" throws NumberFormatException. That exception, like a null
          // from requireNotNull, is thrown after onErrorReturn and reaches the subscriber as
          // onError.
          Result.Failure(FriendMapper.toRequestResult(userId.toLong(), requireNotNull(either.getLeft())))
        }
        else -> Result.Success(userId)
      }
    }

    private fun blockUserError(exception: Throwable): Result<BasicError, String> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun followUserResult(userId: String, either: Result<BasicError, Response<ResponseBody>>) =
            either.flatMap { Result.Success(userId) }

    private fun followUserError(exception: Throwable): Result<BasicError, Response<ResponseBody>> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun cancelFriendRequestError(exception: Throwable): Result<BasicError, Response<ResponseBody>> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun declineRequestError(exception: Throwable): Result<BasicError, ResponseBody> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun declineRequestResult(userId: Long, either: Result<BasicError, ResponseBody>) =
            either.flatMap { Result.Success(userId) }

    private fun unfollowUserError(exception: Throwable): Result<BasicError, Response<ResponseBody>> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun unfollowUserResult(userId: String, either: Result<BasicError, Response<ResponseBody>>) =
            either.flatMap { Result.Success(userId) }

    /**
     * Unlike the flatMap helpers, this helper rebuilds the failure as an ApiError through
     * FriendMapper, using the BasicError from getLeft. requireNotNull makes the stream error out
     * if neither side is present.
     */
    private fun cancelFriendRequestResult(userId: Long, either: Result<BasicError, Response<ResponseBody>>): Result<ApiError, Long> {
      val resp = either.getRight()
      return when (resp) {
        null -> Result.Failure(FriendMapper.toRequestResult(userId, requireNotNull(either.getLeft())))
        else -> Result.Success(userId)
      }
    }

    private fun unblockUserError(exception: Throwable): Result<BasicError, Response<ResponseBody>> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    private fun unblockUserResult(userId: String, either: Result<BasicError, Response<ResponseBody>>) =
            either.flatMap { Result.Success(userId) }

    private fun requestFriendshipError(exception: Throwable): Result<BasicError, RequestResponseDto> {
      val error = exception.toBasicError()
      return Result.Failure(error)
    }

    /**
     * Turns the service Result into a Friend for the caller, or into an ApiError that is tied to
     * userId.
     */
    private fun requestFriendshipResult(userId: Long, either: Result<BasicError, RequestResponseDto>): Result<ApiError, Friend> {
      val dto = either.getRight()
      return when (dto) {
        null -> Result.Failure(FriendMapper.toRequestResult(userId, requireNotNull(either.getLeft())))
        else -> Result.Success(requireNotNull(FriendMapper.toFriendFromResponse(dto)))
      }
    }
  }
}
