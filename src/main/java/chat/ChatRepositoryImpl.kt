/*
 * Runs chat for one livestream at a time: it listens to PubNub, turns control-channel events into
 * join attempts and status updates, and keeps a list of chat messages for observers. subscribe()
 * resets state and routes every PubNub message to handlePubnubMessage. A start event for a new
 * stream calls joinLivestream, which creates a session through ChatApi and, on success, starts a
 * heartbeat, subscribes to the stream's channel and loads history. currentStreamId, currentChannel
 * and chatSessionId are written both from that listener and from io-thread callbacks.
 * unsubscribe() leaves the channel and disposes all of this work.
 */
package chat

import android.util.Log
import app.account.AccountApi
import app.chat.ChatMessageMapper
import app.chat2.ChatMessage
import app.chat2.StreamJoinState
import app.chat3.ChatApi
import app.chat3.PubNubClient
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import app.subscription.SubscriptionState
import com.google.gson.Gson
import core.kernel.Result
import core.kernel.getRight
import core.kernel.toFailure
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatMessageDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatPubNubMessage
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelActionDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelDto
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

class ChatRepositoryImpl(
        private val accountRepository: AccountApi,
        private val appRepository: AppRepository,
        private val messagingService: PubNubClient,
        private val chatService: ChatApi,
        private val subscriptionRepository: SubscriptionState,
        private val liveStreamRepository: LiveStreamRepository2,
        private val gson: Gson
) : ChatRepository {

    /**
     * Built by subscribeToLivestreamChannel, and left set by unsubscribe() so that subscribe() can
     * rejoin the same channel.
     */
    private var currentChannel: String? = null
    private var chatSessionId: Long = 0L

    /**
     * Set before joinLivestream runs from control events, and cleared by a finish event, a failed
     * session or subscribe().
     */
    private var currentStreamId: String? = null

    /**
     * Starts disposed, so the dispose() in the first startHeartbeat does nothing.
     */
    private var heartbeatDisposable: Disposable = Disposables.disposed()

    /**
     * A PublishSubject replays nothing, so observers see only states emitted after they subscribe.
     */
    private val statusSubject: PublishSubject<StreamJoinState> = PublishSubject.create<StreamJoinState>()
    private val messages: EndlessManager<ChatMessage> = PagedListState<ChatMessage>()

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Gives the list a value at construction, which the duplicate check in handlePubnubMessage
        // reads through observeList().value.
        messages.publishList(emptyList<ChatMessage>())
    }

    override fun getStatus(): PublishSubject<StreamJoinState> = statusSubject

    override fun getMessages(): Observable<ListState<ChatMessage>> = messages.observeList()

    /**
     * Chat needs both the subscription's canChat and an account whose confirmation is satisfied
     * under the app's email-confirmation flag; with no current account the result is false.
     */
    private fun isChatAllowed(): Boolean {
        val canSeeStuff = subscriptionRepository.canChat()
        val appFeatures = appRepository.appFeatures()
        val isEmailConfirmed = accountRepository.getCurrentAccount()?.isConfirmationSatisfied(emailConfirmationEnabled = appFeatures.isEmailConfirmationEnabled()) ?: false
        return canSeeStuff && isEmailConfirmed
    }

    private fun loadChatHistory(livestreamId: String) {
        // Any failure publishes an empty list rather than keeping the old messages. A thrown
        // error, including one from getRight()!! when it yields null, is turned into a Failure by
        // onErrorReturn, and the fold's failure branch then clears the list.
        disposables.add(chatService
            .getChatHistory(livestreamId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<ChatMessageDto>>> { chatHistory -> Result.Success(chatHistory.getRight()!!.livestreamMessages) }
            .onErrorReturn { it.toFailure() }
            .subscribe(
                { chatHistory ->
                    chatHistory.fold(
                            {
                                messages.publishList(emptyList<ChatMessage>())
                            },
                            {
                                messages.publishList(it.map { ChatMessageMapper.map(it) })
                            }
                    )
                },
                {
                    // Only errors that get past onErrorReturn land here, such as one thrown by
                    // ChatMessageMapper in the success branch.
                    Log.e("ChatRepositoryImpl", "history($livestreamId) crashed", it)
                }
            ))
    }

    fun handlePubnubMessage(channel: String, msg: String) {
        Log.d("ChatRepositoryImpl", "chatRepository on pubnub message $channel $msg")
        // Control events are checked in order, and the first match wins: a locked stream other
        // than the incoming one gives STREAM_FINISHED, then chat not allowed gives
        // NOT_ALLOWED_FREE_USER, then a group the user can't watch gives
        // NOT_ALLOWED_PRIVATE_GROUP. Only after these does the action count, and actions other
        // than the four below emit nothing.
        if (channel == appRepository.appPubNub().pubnub?.getChannelName(ChannelDto.CONTROL_V2)) {
            // Control Channel event
            val messageDto: ControlChannelDto = gson.fromJson(msg, ControlChannelDto::class.java)
            val incomingStreamId = messageDto.streamId
            val lockedStreamId = liveStreamRepository.lockedStreamId()
            val isCanSeeStuff = isChatAllowed()
            val canWatchLivestream = liveStreamRepository.canWatchStream(messageDto.groupId)
            if (lockedStreamId != null && lockedStreamId != incomingStreamId) {
                statusSubject.onNext(StreamJoinState.STREAM_FINISHED)
            } else if (!isCanSeeStuff) {
                statusSubject.onNext(StreamJoinState.NOT_ALLOWED_FREE_USER)
            } else if (!canWatchLivestream) {
                statusSubject.onNext(StreamJoinState.NOT_ALLOWED_PRIVATE_GROUP)
            } else {
                val shouldStopChatting = (messageDto.action == ControlChannelActionDto.FINISHED_STREAM
                        || messageDto.action == ControlChannelActionDto.END_STREAM)
                val shouldStartChatting = (messageDto.action == ControlChannelActionDto.PREPARING_STREAM
                        || messageDto.action == ControlChannelActionDto.STREAMING)
                if (shouldStopChatting) {
                    currentStreamId = null
                    statusSubject.onNext(StreamJoinState.STREAM_FINISHED)
                } else if (shouldStartChatting && currentStreamId != incomingStreamId) {
                    currentStreamId = incomingStreamId
                    joinLivestream(incomingStreamId!!)
                } else if (shouldStartChatting && currentStreamId == incomingStreamId) {
                    statusSubject.onNext(StreamJoinState.ALLOWED)
                }
            }
        }

        if (channel == currentChannel) {
            // Only the first entry of the payload's message array is used. It is appended only if
            // no message with the same id is already in the list.
            val chatPubNubMessage: ChatPubNubMessage = gson.fromJson(msg, ChatPubNubMessage::class.java)
            val chatMessage = ChatMessageMapper.map(chatPubNubMessage.message[0])
            // Adding the message only if it is not in the list
            val existingMessage = messages.observeList().value?.items()?.find { it.id == chatMessage.id }

            if (existingMessage == null) {
                messages.add(chatMessage)
            }
        }
    }

    /**
     * Sends one heartbeat for the session every 3 seconds, the first after 3 seconds. Disposing
     * the previous one first keeps a single heartbeat running across rejoins. An error from any
     * heartbeat call ends the interval.
     */
    private fun startHeartbeat(chatSessionId: Long) {
        Log.d("ChatRepositoryImpl", "start heartbeat")
        heartbeatDisposable.dispose()
        heartbeatDisposable = Observable.interval(3, TimeUnit.SECONDS)
            .flatMapCompletable { chatService.sendChatHeartbeat(chatSessionId).ignoreElements() }
            .subscribe(
                { },
                { Log.e("ChatRepositoryImpl", "Heartbeat crashed", it) }
            )
        // Also tracked in disposables, so unsubscribe() stops it.
        disposables.add(heartbeatDisposable)
    }

    private fun subscribeToLivestreamChannel(livestreamId: String) {
        // For example, prefix p- and stream 42 give p-livestreams.42.
        currentChannel = "${appRepository.appPubNub().pubnubPrefix}livestreams.$livestreamId"
        messagingService.subscribeToChannel(currentChannel!!)
    }

    /**
     * Clears the messages and emits CONNECTING, then waits for the session result on an io thread.
     * On success, ALLOWED is emitted only after the heartbeat, channel subscription and history
     * load have been started.
     */
    override fun joinLivestream(livestreamId: String) {
        if (!isChatAllowed()) {
            statusSubject.onNext(StreamJoinState.NOT_ALLOWED_FREE_USER)
            return
        }

        messages.clear()
        statusSubject.onNext(StreamJoinState.CONNECTING)

        disposables.add(chatService.createChatSession()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    it.fold(
                            {
                                currentStreamId = null
                                // The keys are checked in order, so an unavailable chat_session
                                // gives FULL even if the user error is also present.
                                when {
                                    it.getError("chat_session") == "unavailable" -> statusSubject.onNext(StreamJoinState.FULL)
                                    it.getError("user") == "must_be_premium" -> statusSubject.onNext(StreamJoinState.NOT_ALLOWED_FREE_USER)
                                    else -> statusSubject.onNext(StreamJoinState.CONNECTION_ERROR)
                                }
                            },
                            {
                                // A response without a session still starts a heartbeat, with id
                                // 0.
                                chatSessionId = it.chatSession?.id ?: 0L
                                startHeartbeat(chatSessionId)
                                subscribeToLivestreamChannel(livestreamId)
                                loadChatHistory(livestreamId)
                                statusSubject.onNext(StreamJoinState.ALLOWED)
                            }
                    )
                },
                { Log.e("ChatRepositoryImpl", "join($livestreamId) crashed", it) }
            ))
    }

    override fun unsubscribe() {
        currentChannel?.let { channel -> messagingService.unsubscribeFromChannel(channel) }
        // clear() disposes the heartbeat, the listener and the history and join calls, but the
        // container stays usable, so subscribe() can add to it again.
        disposables.clear()
    }

    override fun getCurrentStreamId(): String? = currentStreamId

    /**
     * With no current stream, an empty id is passed.
     */
    override fun sendMessage(message: String): Observable<Result<BasicError, Boolean>> =
        chatService.sendChatMessage(livestreamId = currentStreamId ?: "", content = message)

    /**
     * Resets the stream and the list, so the next start event triggers a fresh join. Each call
     * adds one more message listener to disposables.
     */
    override fun subscribe() {
        Log.d("ChatRepositoryImpl", "subscribe to pubnub $currentStreamId")
        currentStreamId = null
        messages.publishList(emptyList<ChatMessage>())
        currentChannel?.let { messagingService.subscribeToChannel(it) }
        disposables.add(messagingService.observeMessages()
            .subscribe(
                { (channelName, msg) -> handlePubnubMessage(channelName, msg) },
                { Log.e("ChatRepositoryImpl", "messagingService.onMessage() crashed", it) }
            ))
    }
}
