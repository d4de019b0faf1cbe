package app.friends2

import okhttp3.ResponseBody as EmptyResponse
import app.friendrequests.FriendRequestApi
import core.kernel.Result
import core.kernel.toFailure
import io.reactivex.Observable
import retrofit2.Response
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

/**
 * Connects retrofit to our modeling classes
 */
class FriendRequestRepository internal constructor(private val retrofit: FriendRequestsServiceRetrofit) : FriendRequestApi {

    /**
     * Every call turns errors into Result.Failure through onErrorReturn. Subscribers therefore
     * receive failures as a value in onNext rather than through onError.
     */
    // Follows the user: the profile's follow button reaches this through FriendRequestManager.followUser.
    override fun getFollowers(userId: String): Observable<Result<BasicError, Response<EmptyResponse>>> {
        // An empty string is passed as the second argument on follow, ignore and accept calls.
        // Unfollow, unfriend and cancel take only the id.
        return retrofit.followUser(userId, "").map { followSuccess(it) }.onErrorReturn { followError(it) }
    }

    /**
     * On success the result carries the userId that was passed in, not the response body.
     */
    // Ignores (blocks) the user: the profile's block button reaches this through FriendRequestManager.blockUser.
    override fun getFriendRequestId(userId: String): Observable<Result<BasicError, String>> {
        return retrofit.ignoreUser(userId, "").map { ignoreUserSuccess(userId, it) }.onErrorReturn { ignoreUserError(it) }
    }

    // Ends the friendship: the profile's unfriend button reaches this through FriendRequestManager.unblockUser.
    override fun followUser(userId: String): Observable<Result<BasicError, Response<EmptyResponse>>> {
        return retrofit.unFriendUser(userId).map { unfriendSuccess(it) }.onErrorReturn { unfriendError(it) }
    }

    override fun cancelFriendRequest(userId: Long): Observable<Result<BasicError, Response<EmptyResponse>>> {
        return retrofit.cancelFriendRequest(userId).map { cancelRequestSuccess(it) }.onErrorReturn { cancelRequestError(it) }
    }


    /**
     * Friend request operations take a Long id, while user operations take a String id.
     */
    // Ignores the request: the profile's ignore button reaches this through FriendRequestManager.followUserById.
    override fun acceptFriendRequest(userId: Long): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit.ignoreFriendRequest(userId, "").map { ignoreRequestSuccess(it) }.onErrorReturn { ignoreRequestError(it) }
    }

    /**
     * Accept and ignore of a request yield the EmptyResponse body directly. The other calls keep
     * the full Response wrapper, so status and headers stay available to callers.
     */
    // Accepts the request: the profile's accept button reaches this through FriendRequestManager.declineRequest.
    override fun declineFriendRequest(userId: Long): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit.acceptFriendRequest(userId, "").map { acceptRequestSuccess(it) }.onErrorReturn { acceptRequestError(it) }
    }

    override fun sendFriendRequest(sendRequestParam: SendRequestParamsDto): Observable<Result<BasicError, RequestResponseDto>> {
        return retrofit.sendFriendRequest(sendRequestParam).map { sendRequestSuccess(it) }.onErrorReturn { sendRequestError(it) }
    }

    override fun unfollowUser(userId: String): Observable<Result<BasicError, Response<EmptyResponse>>> {
        return retrofit.unfollowUser(userId).map { unfollowSuccess(it) }.onErrorReturn { unfollowError(it) }
    }

    /**
     * Failures built here use code -1 and keep the throwable as the cause. The message falls back
     * to an empty string when the throwable has no localized message.
     */
    private fun followError(throwable: Throwable): Result<BasicError, Response<EmptyResponse>> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun ignoreRequestSuccess(response: EmptyResponse): Result<BasicError, EmptyResponse> = Result.Success(response)

    private fun ignoreRequestError(throwable: Throwable): Result<BasicError, EmptyResponse> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun ignoreUserSuccess(userId: String, response: Response<EmptyResponse>): Result<BasicError, String> = Result.Success(userId)

    /**
     * Unlike the other error mappers, this one delegates to toFailure, so its code and message
     * come from that helper.
     */
    private fun ignoreUserError(throwable: Throwable): Result<BasicError, String> = throwable.toFailure()

    private fun sendRequestSuccess(response: RequestResponseDto): Result<BasicError, RequestResponseDto> = Result.Success(response)

    private fun sendRequestError(throwable: Throwable): Result<BasicError, RequestResponseDto> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun unfollowSuccess(response: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> = Result.Success(response)

    private fun unfollowError(throwable: Throwable): Result<BasicError, Response<EmptyResponse>> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun followSuccess(response: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> = Result.Success(response)

    private fun unfriendSuccess(response: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> = Result.Success(response)

    private fun unfriendError(throwable: Throwable): Result<BasicError, Response<EmptyResponse>> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun acceptRequestSuccess(response: EmptyResponse): Result<BasicError, EmptyResponse> = Result.Success(response)

    private fun acceptRequestError(throwable: Throwable): Result<BasicError, EmptyResponse> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun cancelRequestSuccess(response: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> = Result.Success(response)

    private fun cancelRequestError(throwable: Throwable): Result<BasicError, Response<EmptyResponse>> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

}
