/*
 * Holds list and friend-request state for the friends list screen as LiveData, fed by RxJava
 * subscriptions on the two repositories. The repository list streams reach friendsResult and
 * followingsResult only after subscribeToRepository or resume. Load and refresh calls just start
 * repository work and keep the returned disposable. Each request outcome is posted to several
 * LiveData at once, so either list type's observers see it. All subscriptions share one
 * CompositeDisposable, which pause clears and refills with only the error subscription.
 */
package app.friends7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.error.ApiError
import app.friends4.FriendsRepository
import app.paging.ListState
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import friendrequests.FriendRequestManager

class FriendsListViewModel(
        val friendsAndFollowingsRepository: FriendsRepository,
        val friendRequestsRepository: FriendRequestManager,
        val userId: Long) : ViewModel() {

    val friendsResult = MutableLiveData<ListState<Friend>>()
    val followingsResult = MutableLiveData<ListState<Friend>>()


    val friendAddedEvent = MutableLiveData<Friend>()
    val friendIdEvent  = MutableLiveData<Long>()
    val addFriendSuccess = MutableLiveData<ApiError>()

    val removeFriendSuccess = MutableLiveData<ApiError>()

    val removeFriendResult = MutableLiveData<Friend>()

    val cancelRequestId = MutableLiveData<Long>()
    val cancelRequestSuccess = MutableLiveData<ApiError>()
    val cancelRequestError = MutableLiveData<ApiError>()
    val friendRemoved = MutableLiveData<Friend>()
    val unfollowId = MutableLiveData<Long>()
    val unfollowSuccess = MutableLiveData<ApiError>()
    val unfollowError = MutableLiveData<ApiError>()
    val loadingDone = MutableLiveData<Boolean>()

    val friendRequestError = MutableLiveData<ApiError>()

    // A failed load, which the pager answers by checking the network connection.
    private val loadErrors = MutableLiveData<BasicError>()

    val disposables = CompositeDisposable()

    init {
        // Both lists start as an empty Appended state so observers get a value before any load.
        friendsResult.value = ListState.Appended(emptyList())
        followingsResult.value = ListState.Appended(emptyList())
        // The error subscription starts at construction, so load failures are reported even before
        // resume.
        disposables.add(friendsAndFollowingsRepository.getErrors().subscribe(this::onLoadError))
    }

    /**
     * Ends loading before posting the error. postValue lets the repository emit from any thread.
     */
    private fun onLoadError(e: BasicError) {
        markLoaded()
        loadErrors.postValue(e)
    }

    fun connectionErrors(): LiveData<BasicError> = loadErrors

    fun friendRequestErrors(): LiveData<ApiError> = friendRequestError

    fun pause() {
        disposeSubscriptions()
        // clear() also drops the error subscription, so it is added back to keep errors reported
        // while paused.
        disposables.add(friendsAndFollowingsRepository.getErrors().subscribe(this::onLoadError))
    }

    fun resume() = subscribeToRepository()

    fun refresh() = refreshAll()

    fun markLoaded() {
        loadingDone.postValue(true)
    }


    private fun postFriendsResult(a: ListState<Friend>) {
        friendsResult.postValue(a)
    }

    private fun postFollowingsResult(a: ListState<Friend>) {
        followingsResult.postValue(a)
    }

    /**
     * followingList feeds friendsResult and followedList feeds followingsResult.
     */
    fun subscribeToRepository() {
        disposables.addAll(
            friendsAndFollowingsRepository.followingList.subscribe(this::postFriendsResult),
            friendsAndFollowingsRepository.followedList.subscribe(this::postFollowingsResult))
    }



    fun disposeSubscriptions() {
        // clear() keeps the CompositeDisposable usable, unlike dispose(), so resume and pause can
        // add to it again.
        disposables.clear()
    }


    fun sendFriendRequest(friendId: Long) {
        val friendshipResult = friendRequestsRepository.requestFriendship(friendId)
        // fold's first lambda gets the ApiError, which goes to three success LiveData and
        // friendRequestError and ends loading. The second gets the Friend, which goes to three
        // friend LiveData.
        val consumingFriendshipResult = friendshipResult.subscribe { d->
            d.fold({
                addFriendSuccess.postValue(it)
                unfollowSuccess.postValue(it)
                cancelRequestSuccess.postValue(it)

                this.friendRequestError.postValue(it)
                markLoaded()
            }, {
                friendAddedEvent.postValue(it)
                friendRemoved.postValue(it)
                removeFriendResult.postValue(it)
            }) }

        disposables.add(consumingFriendshipResult)
    }


    fun cancelFriendRequest(friendId: Long) {
        val cancelRequestResult = friendRequestsRepository.cancelFriendRequest(friendId)
        // On failure, the ApiError goes to removeFriendSuccess, unfollowError and
        // cancelRequestError, and loading ends. On success, the returned id goes to friendIdEvent,
        // cancelRequestId and unfollowId.
        val consumingCancelRequestResult = cancelRequestResult.subscribe { d->
            d.fold({
                removeFriendSuccess.postValue(it)
                unfollowError.postValue(it)

                cancelRequestError.postValue(it)
                markLoaded()
            }, {
                friendIdEvent.postValue(it)
                cancelRequestId.postValue(it)
                unfollowId.postValue(it)
            }) }

        disposables.add(consumingCancelRequestResult)
    }

    fun refreshAll() {
        refreshFollowings()
        refreshFriends()
    }
    fun refreshFriends() {
        // Only the disposable is kept; the loaded items arrive through the list streams bound in
        // subscribeToRepository.
        val refreshFollowings = friendsAndFollowingsRepository.loadFollowedUsers(userId)

        disposables.add(refreshFollowings)
    }

    fun refreshFollowings() {
        val refreshFollowings = friendsAndFollowingsRepository.loadFollowingUsers(userId)

        disposables.add(refreshFollowings)
    }

    fun loadFriends() {
        // Follows the same pattern for the next page; the repository decides which page comes
        // next.
        val refreshFollowings = friendsAndFollowingsRepository.loadNextFollowedPage()

        disposables.add(refreshFollowings)
    }

    fun loadFollowers() {
        val refreshFollowings = friendsAndFollowingsRepository.loadNextFollowingPage()

        disposables.add(refreshFollowings)
    }
}
