package app.friendrequests

import core.kernel.Result
import app.auth.e0_2
import fg.m_2
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

/**
 * Each call returns a deferred i_2 whose Result carries either a BasicError or the payload.
 */
interface FriendRequestApi {
    fun sendFriendRequest(sendRequestParam: SendRequestParamsDto): i_2<Result<BasicError, RequestResponseDto>>
    /**
     * Cancel, accept and decline take a numeric id, while follow calls and getFriendRequestId take
     * the id as a String.
     */
    fun cancelFriendRequest(userId: Long): i_2<Result<BasicError, m_2<e0_2>>>
    fun getFriendRequestId(userId: String): i_2<Result<BasicError, String>>
    fun acceptFriendRequest(userId: Long): i_2<Result<BasicError, e0_2>>
    fun declineFriendRequest(userId: Long): i_2<Result<BasicError, e0_2>>
    fun followUser(userId: String): i_2<Result<BasicError, m_2<e0_2>>>
    fun unfollowUser(userId: String): i_2<Result<BasicError, m_2<e0_2>>>
    fun getFollowers(userId: String): i_2<Result<BasicError, m_2<e0_2>>>
}
