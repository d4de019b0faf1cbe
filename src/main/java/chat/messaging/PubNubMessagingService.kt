/*
 * Keeps one lazily created PubNub client and bridges its callbacks into Rx. Incoming messages
 * become (channel, text) pairs on messagesSubject, and subscribe and unsubscribe status events
 * push each affected channel onto one of two subjects. Each public client operation first calls
 * ensureInitialized, which builds the client through the factory and attaches the single listener.
 * When the factory yields null, these operations do nothing. disconnect rebuilds the client and
 * subscribes it again, and fetchOccupancy answers through a per-call BehaviorSubject that the
 * asynchronous hereNow callback fills.
 */
package chat.messaging

import android.content.Context
import android.util.Log
import app.chat3.PubNubClient
import app.logging.Logger2
import com.google.gson.Gson
import com.pubnub.api.PubNub
import com.pubnub.api.PubNubException
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult
import core.kernel.Result
import core.kernel.toBasicError as asBasicError
import core.kernel.toFailure
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PubNubMessagingService(
        private val context: Context,
        private val gson: Gson,
        private val pubnubFactory: PubNubFactory
) : PubNubClient {

    companion object {
        private const val TAG = "MessaagingPubnub2"
    }

    /**
     * A PublishSubject does not replay, so an observer sees only messages that arrive after it
     * subscribes. The first value of each pair is the channel and the second is the message
     * payload's string form.
     */
    private val messagesSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    private val subscribedChannelsSubject: PublishSubject<String> = PublishSubject.create()
    private val unsubscribedChannelsSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Stays null until the factory returns a client, and disconnect sets it back to null.
     */
    private var pubnub: PubNub? = null

    /**
     * One listener instance is shared by every client this service creates. Keeping it as a field
     * lets disconnect remove exactly the object that ensureInitialized added.
     */
    private val listener = object : SubscribeCallback() {
        override fun membership(pubnub: PubNub, pnMembershipResult: PNMembershipResult) {
            Log.i(TAG, "membership $pnMembershipResult")
        }

        override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
            Log.e(TAG, "message ${pnMessageResult.channel}")
            messagesSubject.onNext(Pair(pnMessageResult.channel, pnMessageResult.message.toString()))
        }

        override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) {
            Log.i(TAG, "messageAction $pnMessageActionResult")
        }

        override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {
            Log.i(TAG, "Signal $pnSignalResult")
        }

        override fun space(pubnub: PubNub, pnSpaceResult: PNSpaceResult) {
            Log.i(TAG, "space $pnSpaceResult")
        }

        override fun user(pubnub: PubNub, pnUserResult: PNUserResult) {
            Log.i(TAG, "user $pnUserResult")
        }

        override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
        }

        // The operation type is compared by identity with the enum constants. When
        // affectedChannels is null nothing is emitted, and otherwise each channel is emitted
        // separately.
        override fun status(pubnub: PubNub, pnStatus: PNStatus) {
            val operation = pnStatus.operation
            when {
                operation === PNOperationType.PNSubscribeOperation -> {
                    Log.e(TAG, "SUBSCRIBED to: ${pnStatus.affectedChannels}")
                    pnStatus.affectedChannels?.forEach { subscribedChannelsSubject.onNext(it) }
                }
                operation === PNOperationType.PNUnsubscribeOperation -> {
                    Log.e(TAG, "UNSUBSCRIBED from: ${pnStatus.affectedChannels}")
                    pnStatus.affectedChannels?.forEach { unsubscribedChannelsSubject.onNext(it) }
                }
                else -> {
                    Log.i(TAG, "UNSUPPORTED: ${pnStatus.operation}")
                }
            }
        }
    }

    /**
     * Tries to create the client at construction. If the factory returns null, later calls try
     * again.
     */
    init {
        ensureInitialized()
    }

    override fun subscribeToChannel(channel: String) {
        ensureInitialized()
        pubnub?.let { pubnub ->
            Log.e(TAG, "messaging service subscribe to channel=$channel" )

            // Skipping channels that are already subscribed avoids a duplicate subscribe request.
            // withPresence also subscribes to presence events, and the listener's presence
            // callback ignores them.
            if (!pubnub.subscribedChannels.contains(channel)) {
                pubnub
                    .subscribe()
                    .channels(listOf(channel))
                    .withPresence()
                    .execute()
            }
        }
    }

    override fun unsubscribeFromChannel(channel: String) {
        ensureInitialized()
        pubnub?.let { pubnub ->
            if (pubnub.subscribedChannels.contains(channel)) {
                Log.e(TAG, "messaging service unsubscribe from channel=$channel" )
                pubnub
                    .unsubscribe()
                    .channels(listOf(channel))
                    .execute()
            }
        }
    }

    // Recreates the PubNub client and resubscribes to the channels the old one had.
    override fun disconnect() {
        Log.e(TAG, "REINIT service")
        // The channel list is captured before the client is destroyed, because the new client
        // starts with no subscriptions. getSubscribedChannels calls ensureInitialized itself, so
        // when no client exists it first tries to create one.
        val channels = getSubscribedChannels()
        // Removing the listener stops the old client from feeding the shared subjects.
        pubnub?.removeListener(listener)
        pubnub?.destroy()
        // Clearing the field makes ensureInitialized build a fresh client and attach the listener
        // to it.
        pubnub = null
        ensureInitialized()
        // No contains check is made here because the new client has no channels yet. Each channel
        // gets its own subscribe call with presence.
        pubnub?.let { pubnub ->
            for (channel in channels) {
                pubnub
                    .subscribe()
                    .channels(listOf(channel))
                    .withPresence()
                    .execute()
            }
        }
    }

    /**
     * Publishing is fire-and-forget: the callback only logs, and the caller gets no result or
     * error.
     */
    override fun publishMessage(channel: String, message: Any) {
        ensureInitialized()
        pubnub?.let { pubnub ->
            Log.e(TAG, "publish messages channel=$channel message=$message")
            pubnub
                .publish()
                .channel(channel)
                .message(message)
                .async { result, status ->
                    Log.i(TAG, "Publish: $result")
                }
        }
    }

    /**
     * Returns an empty list when no client could be created.
     */
    fun getSubscribedChannels(): List<String> {
        ensureInitialized()
        return pubnub?.subscribedChannels ?: emptyList()
    }

    /**
     * The same subject is returned every time. The shown code never completes it or sends it an
     * error.
     */
    override fun observeMessages(): Observable<Pair<String, String>> {
        return messagesSubject
    }

    override fun fetchOccupancy(channel: String): Observable<Result<BasicError, Int>> {
        Logger2.warn(TAG, channel)
        // Each call gets its own subject, which emits at most once when hereNow answers and keeps
        // that answer for a subscriber that comes after it; if no client exists, nothing is ever emitted.
        val subject: BehaviorSubject<Result<BasicError, Int>> = BehaviorSubject.create()
        ensureInitialized()
        pubnub?.let { pubnub ->
            pubnub
                .hereNow()
                .channels(listOf(channel))
                .async { result, status ->
                    Logger2.warn(TAG, "$result --- $status")
                    // This value is used only for logging. The success branch reads it again with
                    // a default.
                    val occupancy = result?.channels?.get(channel)?.occupancy
                    Logger2.warn(TAG, "Occupancy $channel - $occupancy")
                    // Error precedence: information text first (code -1), then the throwable,
                    // where a PubNubException goes through toBasicError and anything else through
                    // toFailure, then a generic failure with code -1.
                    if (status.isError) {
                        val information = status.errorData?.information
                        val throwable = status.errorData?.throwable
                        when {
                            (information != null) -> {
                                subject.onNext(Result.Failure(BasicError(-1, information)))
                            }
                            (throwable != null) -> {
                                if (throwable is PubNubException) {
                                    subject.onNext(Result.Failure(throwable.toBasicError()))
                                } else {
                                    subject.onNext(throwable.toFailure())
                                }
                            }
                            else -> {
                                subject.onNext(Result.Failure(BasicError(-1, "Unknown error while checking occupancy")))
                            }
                        }
                    } else {
                        // A null result or a missing channel entry gives 0. For example, an answer
                        // with no entry for "room1" emits Success(0).
                        val occupancy = result?.channels?.get(channel)?.occupancy ?: 0
                        subject.onNext(Result.Success(occupancy))
                    }
                }
        }
        // Emissions come from the hereNow callback, and observeOn delivers them to observers on
        // the Android main thread.
        return subject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses pubnubError's code and message first, then errormsg with code -1, then the generic
     * conversion. That conversion is imported under another name because this extension already
     * uses the name toBasicError.
     */
    private fun PubNubException.toBasicError(): BasicError {
        return when {
            (pubnubError != null) -> BasicError(pubnubError.errorCode, "PubNub Error ${pubnubError.errorCode} : ${pubnubError.message}")
            (errormsg != null) -> BasicError(-1, errormsg)
            else -> asBasicError()
        }
    }

    /**
     * Creates a client only while the field is null, so the listener is added once per client. A
     * null from the factory leaves the field null, and the next call retries.
     */
    private fun ensureInitialized() {
        if (pubnub == null) {
            Log.e(TAG, "PUBUNB NOT INITIALIZED !")
            pubnub = pubnubFactory.create()
            pubnub?.let { nub ->
                Log.e(TAG, "PUBUNB CREATED !")
                Log.e(TAG, "addinng pubnub subscriber pubnub=" + pubnub + " " + listener)
                nub.addListener(listener)
                Log.e(TAG, "pubnub subscriber added")
            }
        }
    }

}
