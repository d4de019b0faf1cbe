/*
 * Declares the live-stream repository contract. Network operations return an Observable of Result,
 * which holds either a BasicError or a payload. Channel subscription, incoming-message handling
 * and publishing sit alongside these operations. Stream state is exposed in two ways: as an
 * observable stream and as a synchronous current value. A single stream id can be locked and
 * unlocked.
 */
package uk.co.valroro.disciple.core.repository.livestream

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.model.value.CreateStreamResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.FetchLiveStreamSourceURLResponse
import uk.co.valroro.disciple.core.repository.livestream.model.value.LiveStreamState
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto

interface LiveStreamRepository2 {
    fun initLiveStream(): Observable<Result<BasicError, Boolean>>

    fun fetchLiveStreamSourceUrl(id: String): Observable<Result<BasicError, FetchLiveStreamSourceURLResponse>>

    fun subscribeToLiveStream()

    fun onPubnubMessage(channel: String, message: String)

    fun unsubscribeFromLiveStream()

    fun publish(channel: ChannelDto, message: Any)

    /**
     * Callers that need the state at once, without subscribing, can use currentStateValue instead.
     */
    fun liveStreamStateSubject(): Observable<LiveStreamState>

    fun currentStateValue(): LiveStreamState

    fun attach()

    fun detach()

    fun notifyStreamFinish()

    /**
     * A null groupKey is allowed, so implementations must handle streams with no group.
     */
    fun createLiveStream(groupKey: String?): Observable<Result<BasicError, CreateStreamResponse>>
    fun streamGoLive(streamId: Long, pushEnabled: Boolean, broadcastId: String): Observable<Result<BasicError, Boolean>>
    fun updateViewerCount(streamId: Long, count: Long): Observable<Result<BasicError, Boolean>>
    fun sendStandBy(streamId: Long): Observable<Result<BasicError, Boolean>>
    fun lockStream(streamId: String)
    /**
     * The nullable return lets implementations report that no stream is locked.
     */
    fun lockedStreamId(): String?
    fun unlockStream()
    /**
     * Both checks accept null ids and must still return a Boolean.
     */
    fun canWatchStream(groupId: String?): Boolean
    fun hasAccessToGroup(groupKey: String?): Boolean
}
