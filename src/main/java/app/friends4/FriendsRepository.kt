/*
 * Exposes two paged friend lists, followed and following, each with a first-page loader keyed by
 * user id and a next-page loader, plus one shared stream of load errors.
 */
package app.friends4

import app.paging.ListState
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface FriendsRepository {
    fun getErrors(): PublishSubject<BasicError>

    val followedList: Observable<ListState<Friend>>
    fun loadNextFollowedPage(): Disposable
    fun loadFollowedUsers(userId: Long): Disposable

    val followingList: Observable<ListState<Friend>>
    fun loadNextFollowingPage(): Disposable
    fun loadFollowingUsers(userId: Long): Disposable
}
