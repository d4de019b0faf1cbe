/*
 * Declares the friend-request and follow calls, each wrapping its outcome in a Result of
 * BasicError or payload. Users are passed as Long for cancel, accept and decline, but as String
 * for the request-id lookup, follow, unfollow and followers, so callers must supply the matching
 * form. Payloads range from a typed DTO to raw bodies that the caller parses.
 */
package app.friendrequests

import core.kernel.Result
import okhttp3.ResponseBody
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

/**
 * Each call returns a deferred Observable whose Result carries either a BasicError or the payload.
 */
interface FriendRequestApi {
    fun sendFriendRequest(sendRequestParam: SendRequestParamsDto): Observable<Result<BasicError, RequestResponseDto>>
    /**
     * Yields the whole retrofit Response, so status code and headers stay visible to the caller,
     * unlike accept and decline, which yield only the body.
     */
    fun cancelFriendRequest(userId: Long): Observable<Result<BasicError, Response<ResponseBody>>>
    fun getFriendRequestId(userId: String): Observable<Result<BasicError, String>>
    fun acceptFriendRequest(userId: Long): Observable<Result<BasicError, ResponseBody>>
    fun declineFriendRequest(userId: Long): Observable<Result<BasicError, ResponseBody>>
    fun followUser(userId: String): Observable<Result<BasicError, Response<ResponseBody>>>
    fun unfollowUser(userId: String): Observable<Result<BasicError, Response<ResponseBody>>>
    fun getFollowers(userId: String): Observable<Result<BasicError, Response<ResponseBody>>>
}
