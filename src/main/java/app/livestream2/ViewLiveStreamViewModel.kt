/*
 * Watches live stream state and finishes the stream when LIVE events stop arriving. Each LIVE
 * event, if the viewer may watch, restarts a one-minute timer on the main-thread handler. An OFF
 * event cancels the timer. If the timer fires, the repository is told the stream has finished.
 */
package app.livestream2

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import app.subscription.SubscriptionState
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

class ViewLiveStreamViewModel(
    private val liveStreamRepository: LiveStreamRepository2,
    private val subscriptionRepository: SubscriptionState
) : ViewModel() {

    companion object {
        /**
         * A new stream event must arrive every minute
         * */
        private const val INACTIVITY_TIMEOUT_MILLISECONDS = 60000L //60 SECONDS

        private const val LOG_TAG = "ViewLiveStreamVM"
        private const val LOG_TAG_ACTIVITY = "ViewLiveStreamActivity"
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    val disposables = CompositeDisposable()


    /**
     * Because each LIVE event reschedules the timer, a steady stream of events keeps moving the
     * deadline another 60000 ms ahead.
     */
    fun observeStreamState() {
        disposables.add(liveStreamRepository.liveStreamStateSubject().subscribe {
            when (it.type) {
                LiveStreamStateDto.LIVE -> {
                    if (subscriptionRepository.canSeeLivestream()) {
                        Logger2.warn(LOG_TAG, "CONTROL_STREAMING: ${it.streamUrl}")
                        scheduleMonitor()
                    }
                }
                LiveStreamStateDto.OFF -> {
                    Logger2.debug(LOG_TAG_ACTIVITY, "Stream finished")
                    cancelMonitor()
                }
                else -> {
                    Logger2.debug(LOG_TAG_ACTIVITY, "Stream received ${it.type}")
                }
            }
        })
    }

    /**
     * This runs only after a full minute with no LIVE event. The removal clears any other queued
     * copy before the stream is ended.
     */
    private val monitorRunnable = object : Runnable {
        override fun run() {
            Logger2.warn(LOG_TAG, "Stream Event Monitor: PubNub not sending events")
            mainHandler.removeCallbacks(this)
            Logger2.warn(LOG_TAG, "Stream Event Monitor: Not playing and no PubNub events, killing the player")
            liveStreamRepository.notifyStreamFinish()
        }
    }

    fun scheduleMonitor() {
        // Cancelling first keeps at most one timer pending.
        cancelMonitor()
        mainHandler.postDelayed(monitorRunnable, INACTIVITY_TIMEOUT_MILLISECONDS)
        Logger2.warn(LOG_TAG, "Scheduling the next Stream Event monitor in: $INACTIVITY_TIMEOUT_MILLISECONDS ms")
    }

    private fun cancelMonitor() {
        mainHandler.removeCallbacks(monitorRunnable)
    }

    /**
     * clear, unlike dispose, leaves disposables usable, so observeStreamState can subscribe again
     * after this call.
     */
    fun dispose() {
        mainHandler.removeCallbacks(monitorRunnable)
        disposables.clear()
    }
}
