/*
 * Bridges the conversation and friend-request services to LiveData for the UI. The constructor
 * subscribes to the services' page, error and unread-count streams, and the load methods only
 * trigger fetches whose results come back through those streams. Single operations subscribe
 * directly and fold each Result into an error or success LiveData, wrapping one-shot outcomes in
 * SingleUseEvent. All subscriptions but one go into a CompositeDisposable that onCleared empties.
 */
package app.conversation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.conversation2.ConversationService
import app.paging.ListState
import commentinput.CommentInputController
import commentinput.CommentInputState
import core.kernel.Result
import events.SingleUseEvent
import friendrequests.FriendRequestManager
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import io.reactivex.disposables.CompositeDisposable

class ConversationListViewModel (private val conversationRepository: ConversationService, private val requestsRepository: FriendRequestManager) : ViewModel(), CommentInputController {

    /**
     * A var so onCleared can swap in a fresh container after clearing it.
     */
    private var compositeDisposable = CompositeDisposable()

    val friendsLiveData = MutableLiveData<ListState<Friend>>()
    val addFriendIdLiveData = MutableLiveData<SingleUseEvent<Long>>()
    val addFriendErrorLiveData = MutableLiveData<BasicError>()
    val removeFriendIdLiveData = MutableLiveData<SingleUseEvent<Long>>()
    val removeFriendErrorLiveData = MutableLiveData<BasicError>()
    val conversationListLiveData = MutableLiveData<ListState<ConversationListItem>>()
    val conversationsErrorLiveData = MutableLiveData<BasicError>()
    val messagesLiveData = MutableLiveData<ListState<ConversationMessage>>()
    val newConversationLiveData = MutableLiveData<SingleUseEvent<Pair<Conversation, String>>>()
    val conversationLiveData = MutableLiveData<Conversation>()
    val messageLiveData = MutableLiveData<ConversationMessage>()
    val sendMessageErrorLiveData = MutableLiveData<BasicError>()
    val unreadCountLiveData = MutableLiveData<Int>()
    val conversationIdLiveData = MutableLiveData<SingleUseEvent<String>>()
    /**
     * Used by sendMessage and loadConversation; call setConversationId before either.
     */
    private var conversationId: Long = 0

    /**
     * Receives this view model as its controller, so submitting text reaches onSubmit and then
     * sendMessage.
     */
    val messageInputViewModel = CommentInputState(this)


    init {
        // postValue is used throughout because stream items may arrive off the main thread.
        compositeDisposable.addAll(
            conversationRepository.getFriendPages().subscribe{ postFriends(it) },
            conversationRepository.getConversationListPages().subscribe{ postConversations(it) },
            conversationRepository.getErrorStream().subscribe{ postConversationsError(it) },
            conversationRepository.getMessagePages().subscribe{ postMessages(it) },
            requestsRepository.countSubject.subscribe{ postUnreadCount(it) }
        )
    }


    private fun postFriends(state: ListState<Friend>) {
        friendsLiveData.postValue(state)
    }

    private fun postConversations(state: ListState<ConversationListItem>) {
        conversationListLiveData.postValue(state)
    }

    private fun postConversationsError(error: BasicError) {
        conversationsErrorLiveData.postValue(error)
    }

    private fun postMessages(state: ListState<ConversationMessage>) {
        messagesLiveData.postValue(state)
    }

    private fun postUnreadCount(count: Int) {
        unreadCountLiveData.postValue(count)
    }


    fun addFriend(userId: String) {
        // Calls declineRequest with the parsed id; a non-numeric userId makes toLong throw before
        // any request.
        val disposable = requestsRepository.declineRequest(userId.toLong()).subscribe { this.handleAddFriend(it) }

        compositeDisposable.add(disposable)
    }

    private fun handleAddFriend(result: Result<BasicError, Long>) {
        // In every fold the first lambda takes the error and the second takes the success value.
        result.fold(
            { addFriendErrorLiveData.postValue(it) },
            { addFriendIdLiveData.postValue(SingleUseEvent(it)) }
        )
    }


    /**
     * The returned disposable is only kept for cleanup; results come through the streams
     * subscribed in init.
     */
    fun loadPendingRequests() {
        val disposable = conversationRepository.getPendingMessages()
        compositeDisposable.add(disposable)
    }


    fun createConversation(ids: List<Long>, requestId: String) {
        // requestId travels with the result so the observer can match the new conversation to its
        // request.
        val disposable = conversationRepository.createConversation(ids).subscribe { this.handleConversationCreated(requestId, it) }
        compositeDisposable.add(disposable)
    }

    private fun handleConversationCreated(requestId: String, result: Result<BasicError, Conversation>) {
        result.fold(
            ConversationRequestErrorIgnorer,
            { newConversationLiveData.postValue(SingleUseEvent(Pair(it, requestId))) }
        )
    }

    private object ConversationRequestErrorIgnorer : (BasicError) -> Unit {
        override fun invoke(error: BasicError) {
            // Errors are ignored here
        }
    }

    fun sendMessage(content: String) {
        // Sends to the stored conversationId, not to an id passed in.
        val disposable = conversationRepository.sendMessage(conversationId.toString(), content).subscribe { this.handleSendMessage(it) }
        compositeDisposable.add(disposable)
    }

    private fun handleSendMessage(result: Result<BasicError, ConversationMessage>) {
        // The input is reset only on success, so the typed text is kept when sending
        // fails.
        result.fold(
            { sendMessageErrorLiveData.postValue(it) },
            { messageInputViewModel.reset(); messageLiveData.postValue(it) }
        )
    }

    private object MessageSendErrorIgnorer : (BasicError) -> Unit {
        override fun invoke(error: BasicError) {
            // Errors are ignored here
        }
    }

    fun loadConversations() {
        val disposable = conversationRepository.getConversations()
        compositeDisposable.add(disposable)
    }

    /**
     * Asks for friends with the fixed arguments "1" and "".
     */
    fun loadFriends() {
        val disposable = conversationRepository.getFriends("1", "");
        compositeDisposable.add(disposable);
    }


    /**
     * Unlike sendMessage, this uses the id passed in, not the stored field.
     */
    fun loadMessages(conversationId: String) {
        val disposable = conversationRepository.getMessages(conversationId)
        compositeDisposable.add(disposable)
    }

    /**
     * Success posts to conversationLiveData; failures are dropped by
     * ConversationFetchErrorIgnorer.
     */
    fun loadConversation() {
        val disposable = conversationRepository.getConversation(conversationId.toString()).subscribe { this.handleLoadConversation(it) }
        compositeDisposable.add(disposable)
    }

    private fun handleLoadConversation(result: Result<BasicError, Conversation>) {
        result.fold(
            ConversationFetchErrorIgnorer,
            { conversationLiveData.postValue(it) }
        )
    }

    private object ConversationFetchErrorIgnorer : (BasicError) -> Unit {
        override fun invoke(error: BasicError) {
            // Errors are ignored here
        }
    }

    fun removeFriend(userId: String) {
        val disposable = requestsRepository.followUserById(userId.toLong()).subscribe { this.handleRemoveFriend(it) }

        compositeDisposable.add(disposable)
    }

    private fun handleRemoveFriend(result: Result<BasicError, Long>) {
        result.fold(
            { removeFriendErrorLiveData.postValue(it) },
            { removeFriendIdLiveData.postValue(SingleUseEvent(it)) }
        )
    }

    /**
     * A null message does nothing. This subscription is not added to compositeDisposable, so
     * onCleared does not dispose it.
     */
    fun markMessageAsRead(message: ConversationMessage?) {

        message?.let{
            conversationRepository.deleteMessage(message.id).subscribe { this.handleMarkMessageAsRead(it) }
        }
    }


    private fun handleMarkMessageAsRead(result: Result<BasicError, String>) {
        result.fold(
            MessageSendErrorIgnorer,
            { conversationIdLiveData.postValue(SingleUseEvent(it)) }
        )
    }

    /**
     * Like the other load methods, this only keeps the returned disposable; any data arrives
     * through the init streams.
     */
    fun loadMoreConversations() {
        val disposable = conversationRepository.getFailedMessages()
        compositeDisposable.add(disposable)
    }

    fun loadMoreMessages() {
        val disposable = conversationRepository.getConversationPager();
        compositeDisposable.add(disposable);
    }

    fun deleteConversation(item: ConversationListItem) {
        // Returns nothing and keeps no disposable.
        conversationRepository.updateConversationItem(item);
    }

    fun getConversationId(): Long {
        return conversationId
    }

    fun setConversationId(id: Long) {
        conversationId = id;
    }

    /**
     * Asks the service each time; the view model keeps no paging state of its own.
     */
    fun hasMoreConversations(): Boolean {
        return conversationRepository.hasMoreConversations()
    }

    override fun onSubmit(messageInputWidgetVM: CommentInputState, content: String) {
        sendMessage(content)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every tracked subscription, including the init streams, so this instance stops
        // receiving data.
        compositeDisposable.clear()
        compositeDisposable = CompositeDisposable()
    }


}
