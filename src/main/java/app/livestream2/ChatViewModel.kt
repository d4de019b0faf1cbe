/*
 * Backs a live stream chat screen: it exposes messages, join status, send results and input state
 * through LiveData and subjects, and sends submitted comments to the chat repository. loadChat
 * wires the message, status and subscription streams into disposables and then starts the
 * repository; stopChat, also run from onCleared, clears them and unsubscribes. Every status goes
 * through updateStatus. It keeps the raw state in currentState but publishes NOT_ALLOWED_FREE_USER
 * whenever isChatAllowed fails, so refreshStatus can check the same raw state again after the
 * subscription changes.
 */
package app.livestream2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import app.chat2.ChatMessage
import app.chat2.StreamJoinState
import app.logging.reportException
import app.paging.ListState
import app.subscription.SubscriptionState
import chat.ChatRepository
import commentinput.CommentInputController
import commentinput.CommentInputState
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository

class ChatViewModel(val chatRepository: ChatRepository,
                    private val subscriptionRepository: SubscriptionState,
                    private val accountRepository: AccountApi,
                    private val appRepository: AppRepository) : ViewModel(), CommentInputController {

    /**
     * Holds the subscriptions made by loadChat and onSubmit; clear() drops them but leaves the
     * container usable for a later loadChat.
     */
    val disposables = CompositeDisposable()

    val messagesLiveData = MutableLiveData<ListState<ChatMessage>>()

    val statusLiveData = MutableLiveData<StreamJoinState>()


    val inputEnabledLiveData = MutableLiveData<Boolean>()
    val sendResultLiveData = MutableLiveData<Boolean>()
    /**
     * The last raw state received, before the permission check maps it; refreshStatus replays it.
     */
    var currentState: StreamJoinState? = null
    /**
     * Input widget state that calls back into this view model through onSubmit.
     */
    val inputWidgetViewModel = CommentInputState(this)
    /**
     * Emits true whenever checkEmailConfirmed finds the account unconfirmed; isChatAllowed calls
     * that check on each status update, so this can emit many times.
     */
    val emailConfirmationSubject: PublishSubject<Boolean> = PublishSubject.create()

    /** Emits true each time a message of the user's has been sent. */
    val messageSentObservable: PublishSubject<Boolean> = PublishSubject.create()

    /** The signed-in user, or null when no one is signed in. */
    val currentUser get() = accountRepository.getCurrentAccount()

    /**
     * The fields above are declared before this block, so they already exist when updateStatus
     * uses them; moving the block higher would reach them before they are set.
     */
    init {
        //we only set dummy status until we get first update from repository
        updateStatus(StreamJoinState.STREAM_FINISHED)
    }

    private fun logChatMessagesError(throwable: Throwable) {
        reportException(ChatViewModel::class, throwable, "chatMessages()")
    }

    private fun logChatStatusError(throwable: Throwable) {
        reportException(ChatViewModel::class, throwable, "chatStatus()")
    }

    private fun logSubscriptionStateError(throwable: Throwable) {
        reportException(ChatViewModel::class, throwable, "getSubscriptionState()")
    }

    /**
     * The send result payload is not read; the input is cleared and both outputs are told.
     */
    private fun onSendSuccess(messageInputWidgetVM: CommentInputState, result: Result<*, *>) {
        messageInputWidgetVM.reset()
        sendResultLiveData.value = true
        messageSentObservable.onNext(true)
    }

    /**
     * sendResultLiveData gets the same true value as on success, so only messageSentObservable
     * tells the two outcomes apart.
     */
    private fun onSendError(messageInputWidgetVM: CommentInputState, throwable: Throwable) {
        sendResultLiveData.value = true
        messageInputWidgetVM.reset()
    }

    /**
     * The flag's value is not used; any subscription emission runs the permission check again on
     * the stored state.
     */
    private fun onSubscriptionChanged(isDMUser: Boolean) {
        refreshStatus()
    }

    /**
     * Needs a signed-in account, because !! throws otherwise; isChatAllowed checks currentUser
     * first to meet this. The result depends on the app's email confirmation feature flag.
     */
    fun checkEmailConfirmed(): Boolean {
        val account = accountRepository.getCurrentAccount()!!
        val result = account.isConfirmationSatisfied(appRepository.appFeatures().isEmailConfirmationEnabled())
        if (!result) {
            emailConfirmationSubject.onNext(true)
        }
        return result
    }

    fun stopChat() {
        disposables.clear()
        chatRepository.unsubscribe()
    }


    fun getChatId(): String? {
        return chatRepository.getCurrentStreamId()
    }

    /**
     * A signed-in, confirmed user who cannot chat, with state CONNECTING, gets CONNECTING stored
     * in currentState, but NOT_ALLOWED_FREE_USER is published with the premium error text.
     */
    fun updateStatus(streamState: StreamJoinState?) {
        currentState = streamState
        // any disallowed chat is shown as NOT_ALLOWED_FREE_USER
        val status = if (isChatAllowed()) streamState else StreamJoinState.NOT_ALLOWED_FREE_USER

        // ALLOWED and NOT_ALLOWED_FREE_USER set the error text, and the other listed states set a
        // string resource; any other value, null included, leaves the widget unchanged.
        when (status) {
            StreamJoinState.ALLOWED -> {
                inputWidgetViewModel.setErrorText(null)
            }
            StreamJoinState.NOT_ALLOWED_FREE_USER -> {
                inputWidgetViewModel.setErrorText("Required premium user.")
            }
            StreamJoinState.CONNECTING -> {
                inputWidgetViewModel.setCharacterCount(R.string.live_chat_connecting)
            }
            StreamJoinState.CONNECTION_ERROR -> {
                inputWidgetViewModel.setCharacterCount(R.string.live_chat_unable_to_connect)
            }
            StreamJoinState.FULL -> {
                inputWidgetViewModel.setCharacterCount(R.string.live_chat_too_full)
            }
            StreamJoinState.NOT_ALLOWED_PRIVATE_GROUP ->
                inputWidgetViewModel.setCharacterCount(R.string.new_comment)

            StreamJoinState.STREAM_FINISHED -> inputWidgetViewModel.setCharacterCount(R.string.new_comment)

            else -> {
            }
        }

        // Published after the widget is updated; setting value directly means this must run on the
        // main thread.
        statusLiveData.value = status
    }

    /**
     * Forces UI refresh of the state, should be called when subscription changes.
     */
    fun refreshStatus() {
        updateStatus(currentState)
    }

    /**
     * The send runs on the io scheduler and its result is handled on the main thread, because both
     * handlers set LiveData values directly.
     */
    override fun onSubmit(messageInputWidgetVM: CommentInputState, content: String) {
        disposables.add(chatRepository.sendMessage(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSendSuccess(messageInputWidgetVM, it) }, { onSendError(messageInputWidgetVM, it) }))
    }


    /**
     * Checks in order and stops at the first failure: with no user, checkEmailConfirmed never
     * runs, so its !! can't throw. An unconfirmed email returns false, after emitting, before the
     * subscription is checked.
     */
    fun isChatAllowed(): Boolean {
        return currentUser != null && checkEmailConfirmed() &&
                subscriptionRepository.canChat()
                && subscriptionRepository.canSeeLivestream()
    }

    public override fun onCleared() {
        stopChat()

    }

    /**
     * Does nothing when the repository has no current stream id.
     */
    fun joinChat() {
        getChatId()?.let {
            chatRepository.joinLivestream(it)
        }
    }

    /**
     * Subscriptions are registered before chatRepository.subscribe so no early emission is missed;
     * the getMessages and getStatus chains set LiveData values directly, so they are observed on
     * the main thread.
     */
    fun loadChat() {
        disposables.add(chatRepository.getMessages().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ messagesLiveData.value = it }, { logChatMessagesError(it) }))

        disposables.add(chatRepository.getStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateStatus(it) }, { logChatStatusError(it) }))

        disposables.add(subscriptionRepository.getSubscriptionState()
                .subscribe({ onSubscriptionChanged(it) }, { logSubscriptionStateError(it) }))

        chatRepository.subscribe()
    }
}
