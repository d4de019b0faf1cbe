/*
 * Drives the broadcaster's live screen by passing subscribe, unsubscribe and finish calls to the
 * live stream repository, and by running a viewer-count updater for the current streamId. streamId
 * must be set before startViewerMonitor; if it is null, that call only logs. Counts reach the
 * updater through updateViewerCount.
 */
package app.livestream2

import androidx.lifecycle.ViewModel
import app.logging.Logger2
import livestream.ViewerCountUpdater
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2

class ArtistBroadcastViewModel(liveStreamRepository2: LiveStreamRepository2) : ViewModel() {
    private val liveStreamRepository: LiveStreamRepository2 = liveStreamRepository2

    var streamId: Long? = null
    private val logTag = "ArtistBroadcastActivityVM"

    /**
     * The updater is built on first use, so calling stopViewerMonitor or updateViewerCount before
     * any start still creates it.
     */
    private val viewerCounter : ViewerCountUpdater by lazy {
        ViewerCountUpdater(liveStreamRepository)
    }

    fun subscribeToStream() {
        liveStreamRepository.subscribeToLiveStream()
    }

    fun unsubscribeFromStream() {
        liveStreamRepository.unsubscribeFromLiveStream()
    }

    fun notifyStreamFinish() {
        liveStreamRepository.notifyStreamFinish()
    }

    /*
        Viewer counter
     */

    fun startViewerMonitor() {
        if (streamId != null) {
            Logger2.logLiveDebug(logTag, streamId?.toString() ?: " start view counter monitor")
            // streamId is a mutable property and cannot be smart-cast after the null check, so the
            // elvis supplies the Long that start needs.
            viewerCounter.start(streamId ?: 0L)
        } else {
            Logger2.logLiveDebug(logTag, " unable to start view counter monitor, stream id == null")
        }


    }

    fun stopViewerMonitor() {
        viewerCounter.stop()
        Logger2.logLiveDebug(logTag, "viewer counter monitor stopped")
    }

    fun updateViewerCount(count: Long) {
        viewerCounter.pushCount(count)
    }
}
