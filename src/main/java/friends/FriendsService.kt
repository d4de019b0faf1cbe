/*
 * Declares the paged friend lists. The two user-id calls return a first page, and nextPage follows
 * the link taken from an earlier page, so paging starts with one of them and then calls nextPage.
 */
package friends

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

/**
 * The followed and following lists of a user, page by page; failures come as Result.Failure.
 */
interface FriendsService {
    fun getFollowedUsers(userId: Long): Observable<Result<BasicError, FriendsDto>>

    fun getFollowingUsers(userId: Long): Observable<Result<BasicError, FriendsDto>>

    /**
     * url is the next-page link of an earlier response.
     */
    fun nextPage(url: String): Observable<Result<BasicError, FriendsDto>>
}
