/*
 * Tracks whether a live stream is live, on standby or off, and wraps the live stream HTTP API
 * calls as Result event sources. attach registers a listener on the PubNub message feed and
 * subscribes to the control and presence channels. detach undoes both. Control-channel messages
 * are parsed from JSON, filtered by the locked stream id and by group access, then mapped to a
 * LiveStreamState that is pushed into a relay. lockedStreamId and lastStreamId are mutable state
 * shared by lockStream, onPubnubMessage and setLiveStreamState.
 */
package uk.co.valroro.disciple.core.repository.livestream

import android.util.Log

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import app.groups.GroupRepository

import io.reactivex.Observable as EventSource

import core.kernel.Result
import core.kernel.toBasicError

import com.jakewharton.rxrelay2.BehaviorRelay as StateRelay

import livestream2.LiveStreamApi

import io.reactivex.disposables.CompositeDisposable as DisposableBag

import app.chat3.PubNubClient

import app.logging.Logger2

import app.config.ConfigurationRepository

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.model.value.CreateStreamResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.FetchLiveStreamSourceURLResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.LiveStreamState
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelActionDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelActionDtoSerializer
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

class LiveStreamRepositoryImpl2(
        private val liveStreamService: LiveStreamApi,
        private val appRepository: AppRepository,
        private val configurationService: ConfigurationRepository,
        private val messagingService: PubNubClient,
        private val groupsRepository: GroupRepository
) : LiveStreamRepository2 {
    /**
     * Keeps the latest state, so a new subscriber gets the current value at once.
     */
    private val streamState = StateRelay.create<LiveStreamState>()
    /**
     * Receives the raw text of every control-channel message, including messages that the
     * stream-lock or group checks then drop.
     */
    private val controlMessageSubject = StateRelay.create<String>()

    /**
     * A var because detach replaces it after clearing.
     */
    private var bag = DisposableBag()
    /**
     * While set, a control message for any other stream id forces the state to OFF instead of
     * being applied.
     */
    private var lockedStreamId: String? = null
    /**
     * Set only by BEGIN_STREAM, PREPARING_STREAM and STREAMING. It is attached to every emitted
     * state and used for the HD lookup.
     */
    private var lastStreamId: String? = null

    override fun attach() {
        // The listener is registered before the channel subscriptions, so it is in place when
        // those channels start delivering.
        bag.add(messagingService.observeMessages().subscribe { (channel, message) -> onPubnubMessage(channel, message) })
        subscribeToChannel(ChannelDto.CONTROL_V2)
        subscribeToChannel(ChannelDto.PRESENCE)
    }

    override fun detach() {
        // clear disposes the message listener. A fresh bag is then installed for the next attach.
        bag.clear()
        bag = DisposableBag()
        unsubscribeFromChannel(ChannelDto.CONTROL_V2)
        unsubscribeFromChannel(ChannelDto.PRESENCE)
    }

    override fun streamGoLive(streamId: Long, pushEnabled: Boolean, broadcastId: String): EventSource<Result<BasicError, Boolean>> {
        // Any success payload collapses to true. Errors pass through unchanged.
        return liveStreamService.startBroadcast(streamId, pushEnabled, broadcastId).map { result ->
            result.foldTo(
                    { error -> Result.Failure(error) },
                    { Result.Success(true) }
            )
        }
    }

    /**
     * If the last seen stream differs, the state is forced OFF with no group. For example, last
     * "12" and lock "15" gives OFF. With no last stream, nothing is emitted.
     */
    override fun lockStream(streamId: String) {
        lockedStreamId = streamId
        lastStreamId?.let {
            if (streamId != it) setLiveStreamState(LiveStreamStateDto.OFF, null)
        }
    }

    override fun lockedStreamId() = lockedStreamId

    override fun canWatchStream(groupId: String?): Boolean {
        return groupsRepository.hasCachedGroup(groupId)
    }

    override fun unlockStream() {
        lockedStreamId = null
    }

    override fun liveStreamStateSubject() = streamState

    /**
     * Before any state has been accepted, this reports OFF with every other field null.
     */
    override fun currentStateValue() = streamState.currentValue() ?: LiveStreamState(LiveStreamStateDto.OFF, null, null, null)

    override fun onPubnubMessage(channel: String, msg: String) {
        Logger2.debug(TAG, "pubnub message: channel:$channel msg:$msg")
        // Only control-v2 messages go further. Presence and other channels are logged and ignored.
        // When pubnub is null, the expected name is null, so every message returns here.
        if (channel != appRepository.appPubNub().pubnub?.getChannelName(ChannelDto.CONTROL_V2)) return
        controlMessageSubject.accept(msg)
        // Snake_case JSON keys map onto camelCase fields. The action field goes through its own
        // serializer.
        val gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(ControlChannelActionDto::class.java, ControlChannelActionDtoSerializer())
                .create()
        val controlMessage = gson.fromJson(msg, ControlChannelDto::class.java)
        val streamId = controlMessage.streamId
        // The lock check runs before the group check. For example, with "7" locked, a message for
        // stream "9" emits OFF even for a group the user cannot access.
        lockedStreamId?.let {
            if (streamId != it) {
                setLiveStreamState(LiveStreamStateDto.OFF, null)
                return
            }
        }
        if (!hasAccessToGroup(controlMessage.groupId)) {
            Logger2.debug(TAG, "Skip live stream for group ${controlMessage.groupId}")
            return
        }


        // RESTARTED_STREAM, END_STREAM and FINISHED_STREAM leave lastStreamId alone, so the
        // emitted state carries the previously recorded stream id. Unknown actions emit nothing.
        when (controlMessage.action) {
            ControlChannelActionDto.BEGIN_STREAM -> {
                lastStreamId = controlMessage.streamId
                setLiveStreamState(LiveStreamStateDto.LIVE, controlMessage.groupId)
            }
            ControlChannelActionDto.END_STREAM -> {
                setLiveStreamState(LiveStreamStateDto.OFF, controlMessage.groupId)
            }
            ControlChannelActionDto.FINISHED_STREAM -> {
                setLiveStreamState(LiveStreamStateDto.OFF, controlMessage.groupId)
            }
            ControlChannelActionDto.PREPARING_STREAM -> {
                lastStreamId = controlMessage.streamId
                setLiveStreamState(LiveStreamStateDto.STANDBY, controlMessage.groupId)
            }
            ControlChannelActionDto.RESTARTED_STREAM -> {
                setLiveStreamState(LiveStreamStateDto.STANDBY, controlMessage.groupId)
            }
            ControlChannelActionDto.STREAMING -> {
                lastStreamId = controlMessage.streamId
                setLiveStreamState(LiveStreamStateDto.LIVE, controlMessage.groupId)
            }
            else -> {
            }
        }
    }

    /**
     * Emits OFF with no group. The state still carries lastStreamId, which is left unchanged.
     */
    override fun notifyStreamFinish() {
        setLiveStreamState(LiveStreamStateDto.OFF, null)
    }

    override fun publish(control: ChannelDto, message: Any) {
        // Publishing is silently skipped when pubnub or its channel name is unavailable.
        appRepository.appPubNub().pubnub?.getChannelName(control)?.let {
            messagingService.publishMessage(it, message)
        }
    }

    override fun hasAccessToGroup(groupKey: String?): Boolean {
        return groupsRepository.hasCachedGroup(groupKey)
    }

    override fun createLiveStream(groupKey: String?): EventSource<Result<BasicError, CreateStreamResponse>> {
        return liveStreamService.createLiveStream(groupKey).map { r ->
            r.foldTo(
                    { error -> Result.Failure(error) },
                    {
                        // A missing broadcast application id becomes an empty string.
                        Result.Success(CreateStreamResponse(
                                it.livestream.id,
                                it.livestream.broadcastApplicationId ?: ""
                        ))
                    }
            )
        }
    }

    override fun subscribeToLiveStream() {
        subscribeToChannel(ChannelDto.LIVESTREAM)
    }

    override fun unsubscribeFromLiveStream() {
        unsubscribeFromChannel(ChannelDto.LIVESTREAM)
    }

    override fun sendStandBy(streamId: Long): EventSource<Result<BasicError, Boolean>> {
        // Only the success or failure of the status call matters. Any payload becomes true.
        return liveStreamService.getStreamStatus(streamId).map { result ->
            result.foldTo(
                    { error -> Result.Failure(error) },
                    { Result.Success(true) }
            )
        }
    }

    override fun fetchLiveStreamSourceUrl(id: String): EventSource<Result<BasicError, FetchLiveStreamSourceURLResponse>> {
        // A non-numeric id throws NumberFormatException here, before any request is made.
        return liveStreamService.fetchLiveStreamUrl(id.toLong()).map { r ->
            r.foldTo(
                    { error -> Result.Failure(error) },
                    {
                        Result.Success(FetchLiveStreamSourceURLResponse(
                                it.livestream.viewApplicationId ?: "",
                                it.livestream.resourceUri ?: ""
                        ))
                    }
            )
        }
    }

    override fun initLiveStream(): EventSource<Result<BasicError, Boolean>> {
        // An empty channel name is used when pubnub is not available.
        val streamChannelName = appRepository.appPubNub().pubnub?.getChannelName(ChannelDto.LIVESTREAM) ?: ""
        // Streaming may only start while nobody else is present on the live stream channel
        return messagingService
            .fetchOccupancy(streamChannelName)
            .map { result ->
                result.foldTo(
                    { error -> Result.Failure(error) },
                    { occupancy ->
                        if (occupancy <= 0) {
                            // The subscription happens as a side effect inside map, and only when
                            // occupancy is zero or less. For example, occupancy 1 yields the
                            // failure below without subscribing.
                            messagingService.subscribeToChannel(streamChannelName)
                            Result.Success(true)
                        } else {
                            Result.Failure(
                                BasicError(errorMessage = "There is currently another user streaming or about to stream")
                            )
                        }
                    }
                )
            }
            .onErrorReturn {
                // Thrown errors become a Failure value, so subscribers receive a Result rather
                // than an error termination.
                Result.Failure(it.toBasicError())
            }
    }

    override fun updateViewerCount(streamId: Long, count: Long): EventSource<Result<BasicError, Boolean>> {
        // The API result is returned as is, with no mapping.
        return liveStreamService.updateViewerCount(streamId, count)
    }

    private fun subscribeToChannel(channel: ChannelDto) {
        appRepository.appPubNub().pubnub?.getChannelName(channel)?.let {
            messagingService.subscribeToChannel(it)
        }
    }

    private fun unsubscribeFromChannel(channel: ChannelDto) {
        appRepository.appPubNub().pubnub?.getChannelName(channel)?.let {
            messagingService.unsubscribeFromChannel(it)
        }
    }

    private fun setLiveStreamState(state: LiveStreamStateDto, groupId: String?) {
        // Precondition: the configuration must already hold a value when a stream id is set,
        // otherwise the non-null assertion throws. hdId stays null when no stream id has been
        // recorded.
        val hdId = lastStreamId?.let { configurationService.fetchConfiguration().currentValue()!!.getHdForId(it) }
        Log.e(TAG, "set livestream state $state")
        // The emitted state carries lastStreamId, not the stream id of the message that triggered
        // it.
        streamState.accept(LiveStreamState(state, groupId, lastStreamId, hdId))
    }

    companion object {
        const val TAG = "LiveStreamRepository"
    }
}
