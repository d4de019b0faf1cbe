/*
 * Exposes the friend list, a newly created conversation and errors as LiveData for a friends
 * screen, backed by ConversationService. loadFriends, searchFriends and loadConversations only
 * keep the Disposable they get back, while friendsList is filled solely by the getFriendPages
 * subscription that observeFriendsUpdates starts, so that call has to come first for list updates
 * to reach observers. Every subscription goes into one CompositeDisposable that clear empties and
 * replaces.
 */
package app.conversation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.conversation2.ConversationService
import app.error.ApiError
import app.paging.ListState
import core.kernel.Result
import friendrequests.FriendRequestManager
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import io.reactivex.disposables.CompositeDisposable

class FriendsViewModel(private val friendRequestsRepository: FriendRequestManager, private val conversationsRepository: ConversationService):ViewModel() {
    var selectedFriend = MutableLiveData<Friend>()
    var searchResults = MutableLiveData<ApiError?>()
    val friendsList = MutableLiveData<ListState<Friend>>()
    val openedConversation = MutableLiveData<Conversation>()
    val errorLiveData = MutableLiveData<BasicError>()
    private var disposables = CompositeDisposable()

    private fun postFriends(friends:ListState<Friend>){
        friendsList.postValue(friends)
    }
    /**
     * fold sends the left value, a BasicError, to errorLiveData and the right value, the created
     * Conversation, to openedConversation.
     */
    private fun onConversationCreated(result: Result<BasicError, Conversation>) {
        result.fold({
            errorLiveData.postValue(it)
        }, {
            openedConversation.postValue(it)
        })
    }

    fun loadFriends(){
        disposables.add(conversationsRepository.getFriends("1","20"))
    }

    fun searchFriends(query:String){
        disposables.add(conversationsRepository.searchFriendsByName(query))
    }
    fun observeFriendsUpdates(){
        // Each page state emitted by the repository is posted to friendsList, so it can be
        // delivered from a background thread.
        disposables.addAll(conversationsRepository.getFriendPages()
                .subscribe {
                    postFriends(it)
                })
    }

    fun createConversation(idList:List<Long>){
        disposables.add(conversationsRepository.createConversation(idList)
                .subscribe {
                    onConversationCreated(it)
                })
    }
    fun clear(){
        // clear cancels every subscription made so far, so observeFriendsUpdates must be called
        // again afterwards to get list updates.
        disposables.clear()
        disposables = CompositeDisposable()
        // Posting null resets these four streams for their observers, while friendsList keeps its
        // last list.
        selectedFriend.postValue(null)
        searchResults.postValue(null)
        openedConversation.postValue(null)
        errorLiveData.postValue(null)
    }

    fun loadConversations() {
        disposables.add(conversationsRepository.getFailedMessages())
    }

}
