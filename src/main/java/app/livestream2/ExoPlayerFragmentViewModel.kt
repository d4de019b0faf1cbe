/*
 * Turns live stream events and player callbacks into a single PlayerState LiveData and a stream
 * source LiveData for the player screen. handleStreamState checks the viewer's access, records the
 * live stream id and maps the stream state to a player state. A new id triggers fetchStreamSource,
 * which posts the (applicationId, streamUrl) pair. Player errors become ShowError states and
 * schedule a refetch after five seconds through the main-thread handler. All state changes go
 * through updatePlayerState. It drops repeated states, keeps connectivity and stream errors from
 * being hidden by buffering, and keeps a stream finish from being replaced by an error.
 */
package app.livestream2

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import app.subscription.SubscriptionState
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.HttpDataSource
import core.kernel.toBasicError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import player.MediaPlayer2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.livestream.PlayerError
import uk.co.valroro.disciple.core.repository.livestream.PlayerState
import uk.co.valroro.disciple.core.repository.livestream.converter.LiveStreamConverter
import uk.co.valroro.disciple.core.repository.livestream.model.value.LiveStreamState
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto
import uk.co.valroro.domain.livechat.ExoPlayerFragment2

class ExoPlayerFragmentViewModel(
    private val liveStreamRepository: LiveStreamRepository2,
    private val subscriptionRepository: SubscriptionState
) : ViewModel() {

    /**
     * Cleared by onError and reset. This stops a pending retry and lets the same id be fetched
     * again.
     */
    var streamId: String? = null
        private set
    var playerListener: ExoPlayerFragment2.ExoPlayerFragmentListener? = null
    val playerState = MutableLiveData<PlayerState>()
    val streamSource = MutableLiveData<Pair<String, String>>()

    private val mainHandler = Handler(Looper.getMainLooper())
    private var disposables = CompositeDisposable()

    val exoListener = object : MediaPlayer2.PlayerEventListener {
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            Logger2.warn(LOG_TAG, "onVideoSizeChanged: width:$width, height:$height, ratio:$pixelWidthHeightRatio")
            Logger2.log(LOG_TAG, "onVideoSizeChanged: width:$width, height:$height, ratio:$pixelWidthHeightRatio")
        }

        // Raw player state codes are mapped as written: 1 and 4 show the stream, 2 and 3 show
        // buffering, and 5 finishes the stream. Other codes are ignored, and nothing changes while
        // the repository reports OFF.
        override fun onStateChanged(playWhenReady: Boolean, state: Int) {
            Logger2.debug(LOG_TAG, "$ onStateChanged: state:$state playwhenready:$playWhenReady")
            if (liveStreamRepository.currentStateValue().type == LiveStreamStateDto.OFF) {
                return
            }


            when (state) {
                1 -> updatePlayerState(PlayerState.ShowStream)
                2 -> updatePlayerState(PlayerState.ShowBuffering)
                3 -> {
                    updatePlayerState(PlayerState.ShowBuffering)
                }
                4 -> updatePlayerState(PlayerState.ShowStream)
                5 -> {
                    liveStreamRepository.notifyStreamFinish()
                }
            }
        }

        // Parser errors and playback errors caused by an invalid response code map to StreamError.
        // Other playback errors, and HTTP data source errors whose message contains "Unable to
        // connect", map to UserConnectivity. Each of these schedules a retry. Any other exception
        // stays Other with no retry. Every case still posts ShowError.
        override fun onError(e: Exception) {
            Logger2.error(LOG_TAG, "$ onError ${e.message}", e)
            var pState = PlayerError.Other

            if (e is ParserException) {
                pState = PlayerError.StreamError
                delayedRetry(5)
            } else if (e is ExoPlaybackException) {
                Logger2.log(LOG_TAG, "ERROR 2: ${e.message} CAUSE: ${e.cause}")
                val cause = e.cause

                if (cause != null && cause is HttpDataSource.InvalidResponseCodeException) {
                    Logger2.warn(LOG_TAG, "Exception invalid response code. probably 404")
                    pState = PlayerError.StreamError
                    delayedRetry(5)
                } else {
                    pState = PlayerError.UserConnectivity
                    delayedRetry(5)
                }
            } else if (e is HttpDataSource.HttpDataSourceException) {
                Logger2.log(LOG_TAG, "ERROR 3: ${e.message}")
                val message = e.message!!
                if (message.contains("Unable to connect")) {
                    pState = PlayerError.UserConnectivity
                    delayedRetry(5)
                }
            }
            updatePlayerState(PlayerState.ShowError(pState))

        }
    }

    /**
     * Fetching only on a changed id keeps repeated LIVE events for the same stream from refetching
     * the source.
     */
    fun updateStreamId(streamId: String) {
        if (this.streamId != streamId) {
            this.streamId = streamId
            fetchStreamSource(streamId)
        }
    }

    /**
     * The access check comes first, so a viewer who may not watch sees ShowNotAllowed whatever the
     * stream state is. The non-null assertion on playerState.value depends on init having set it.
     */
    fun handleStreamState(state: LiveStreamState) {
        Logger2.log(LOG_TAG, "exoPlayerFragmentVM on stream state changed ${state.type.name}")


        if (!subscriptionRepository.canSeeLivestream()) {
            updatePlayerState(PlayerState.ShowNotAllowed)
            return
        }

        if (state.type == LiveStreamStateDto.LIVE) {
            // A LIVE state is expected to carry a stream id. The assertion throws if it does not.
            updateStreamId(state.streamId!!)
        }

        updatePlayerState(LiveStreamConverter.streamStateDtoToPlayerState(playerState.value!!, state.type ))

    }

    /**
     * Here is a worked case. If the current state is ShowError(UserConnectivity) and ShowBuffering
     * is requested, the error is posted again, so the error stays visible while the retry is
     * pending. If the current state is ShowStreamFinish, any ShowError is turned back into
     * ShowStreamFinish.
     */
    fun updatePlayerState(next: PlayerState) {
        var nextState = next
        val currentState = playerState.value
        Logger2.debug(LOG_TAG, "$ Requesting state change from: ${currentState} to: ${nextState.javaClass.simpleName}")

        if (currentState == nextState) {
            Logger2.log(LOG_TAG, "Requesting the same state ${nextState.javaClass.simpleName}")
            return
        }

        when (nextState) {
            PlayerState.ShowNoStream, PlayerState.ShowStreamFinish, PlayerState.ShowNotAllowed, PlayerState.ShowStreamSoon, PlayerState.ShowStream -> {
            }
            PlayerState.ShowBuffering -> {
                if (currentState is PlayerState.ShowError){
                    if (currentState.playerError == PlayerError.UserConnectivity ||
                        currentState.playerError == PlayerError.StreamError) {
                        nextState = currentState
                    }
                }
            }
            is PlayerState.ShowError -> {
                when (currentState) {
                    is PlayerState.ShowStreamFinish -> nextState = PlayerState.ShowStreamFinish
                    else -> {}
                }
            }
            else -> {}
        }
        Logger2.log(LOG_TAG, "setting new state to player ${currentState?.javaClass?.simpleName} ${nextState.javaClass.simpleName}")
        // postValue applies the value later on the main thread. A call made before then compares
        // against the previous value.
        playerState.postValue(nextState)
    }

    private fun handleError(th: Throwable) {
        onError(th.toBasicError())
    }


    /**
     * A 404 while fetching the source shows buffering. Any other failure shows a stream error.
     */
    fun onError(error: BasicError) {

        Logger2.log(LOG_TAG, "on error...")
        error.exception?.printStackTrace()
        streamId = null

        when (error.errorCode) {
            404 -> updatePlayerState(PlayerState.ShowBuffering)
            else -> updatePlayerState(PlayerState.ShowError(playerError = PlayerError.StreamError))
        }
    }

    /**
     * The player is dismissed first. Removing any queued retry keeps at most one pending. With
     * time 5 the delay is 5000 ms.
     */
    private fun delayedRetry(time: Int) {
        playerListener?.onPlayerDismissed()
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.postDelayed(retryRunnable, (time * 1000).toLong())
    }

    private val retryRunnable = Runnable {
        // Does nothing if onError or reset has cleared streamId in the meantime.
        streamId?.let { fetchStreamSource(it) }
    }

    /**
     * setValue, unlike postValue, stores the value at once, so playerState.value is never null
     * when handleStreamState first reads it.
     */
    init {
        playerState.value = PlayerState.ShowNoStream
    }

    fun observeStreamState() {
        disposables.add(liveStreamRepository.liveStreamStateSubject().subscribe {
            handleStreamState(it)
        })
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a fresh one is needed
     * before observeStreamState can subscribe again.
     */
    fun reset() {
        streamId = null
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * The request runs on the IO scheduler and its result is handled on the main thread. A failed
     * Result goes to onError, and a thrown error goes through handleError to the same place.
     */
    private fun fetchStreamSource(streamId: String) {
        liveStreamRepository.fetchLiveStreamSourceUrl(streamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    result.fold(::onError) {
                        streamSource.postValue(Pair(it.applicationId, it.streamUrl))
                    }
                }, ::handleError)

    }

    companion object {
        private const val LOG_TAG = "ExoPlayerFragmentVM"
    }
}
