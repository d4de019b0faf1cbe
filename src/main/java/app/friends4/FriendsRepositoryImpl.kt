/*
 * Loads followed and following users from the service into two paged list managers and reports
 * failures on one shared error subject. Each load method builds a service observable and passes
 * it, with its list manager, to a subscribe helper. The helper runs the call on the IO scheduler,
 * delivers results on the main thread and turns thrown errors into Failure values. A first page
 * goes to publishList and a later page to appendList, each with the response's next-page value.
 */
package app.friends4

import app.friends5.FriendMapper
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import core.kernel.Result
import core.kernel.toBasicError
import friends.FriendsService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto

internal class FriendsRepositoryImpl(
    private val friendsAndFollowingsService: FriendsService
) : FriendsRepository {

    private val friendsListManager: EndlessManager<Friend> = PagedListState()

    private val followedListManager: EndlessManager<Friend> = PagedListState()

    override val followedList: Observable<ListState<Friend>>
        get() = followedListManager.observeItems()

    private val followingListManager: EndlessManager<Friend> = PagedListState()

    override val followingList: Observable<ListState<Friend>>
        get() = followingListManager.observeItems()

    /**
     * A PublishSubject passes errors only to subscribers present when they are emitted, so nothing
     * is replayed to later subscribers.
     */
    private val errorRelay: PublishSubject<BasicError> = PublishSubject.create()

    override fun getErrors(): PublishSubject<BasicError> = errorRelay

    /**
     * With no stored next page, no request is made and an already-disposed Disposable is returned,
     * so repeated calls at that point do nothing.
     */
    override fun loadNextFollowedPage(): Disposable =
        followedListManager.nextPage
            ?.let { friendsAndFollowingsService.nextPage(it) }
            ?.let { subscribeNextPage(it, followedListManager) } ?: Disposables.disposed()

    override fun loadFollowedUsers(userId: Long): Disposable =
        friendsAndFollowingsService.getFollowedUsers(userId)
            .let {
                subscribeFirstPage(it, followedListManager)
            }

    override fun loadNextFollowingPage(): Disposable =
        followingListManager.nextPage
            ?.let { friendsAndFollowingsService.nextPage(it) }
            ?.let { subscribeNextPage(it, followingListManager) } ?: Disposables.disposed()

    override fun loadFollowingUsers(userId: Long): Disposable =
        friendsAndFollowingsService.getFollowingUsers(userId)
            .let {
                subscribeFirstPage(it, followingListManager)
            }

    /**
     * Converting a thrown error into a Failure value sends it through handleFirstPage to
     * errorRelay instead of ending the subscription with onError.
     */
    private fun subscribeFirstPage(
        observable: Observable<Result<BasicError, FriendsDto>>, listManager: EndlessManager<Friend>
    ): Disposable = observable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .onErrorReturn { exception -> this.wrapError(exception) }
        .subscribe { result -> this.handleFirstPage(listManager, result) }

    /**
     * Unlike the first page, the list manager's refresh is called at subscription time, before the
     * page arrives.
     */
    private fun subscribeNextPage(
        observable: Observable<Result<BasicError, FriendsDto>>, listManager: EndlessManager<Friend>
    ): Disposable = observable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe { this.refreshList(listManager, it) }
        .onErrorReturn { exception -> this.wrapNextError(exception) }
        .subscribe { result -> this.handleNextPage(listManager, result) }

    private fun refreshList(listManager: EndlessManager<Friend>, it: Disposable) {
        listManager.refresh()
    }

    private fun wrapError(exception: Throwable): Result<BasicError, FriendsDto> =
        Result.Failure(exception.toBasicError())

    private fun wrapNextError(exception: Throwable): Result<BasicError, FriendsDto> =
        Result.Failure(exception.toBasicError())

    private fun handleFirstPage(listManager: EndlessManager<Friend>, result: Result<BasicError, FriendsDto>) {
        result.fold(
            { basicError -> errorRelay.onNext(basicError) }
        ) {
            // mapNotNull drops every user that FriendMapper.toFriend maps to null, so the
            // published list can be shorter than the response.
            val posts = it.users.mapNotNull(FriendMapper::toFriend)
            // A missing meta passes null as the next-page value.
            listManager.publishList(posts, it.meta?.next)
        }
    }

    private fun handleNextPage(listManager: EndlessManager<Friend>, result: Result<BasicError, FriendsDto>) {
        result.fold(
            { basicError -> errorRelay.onNext(basicError) }
        ) {
            val posts = it.users.mapNotNull(FriendMapper::toFriend)
            // The mapping matches the first page, but the entries go to appendList instead of
            // publishList.
            listManager.appendList(posts, it.meta?.next)
        }
    }

}
