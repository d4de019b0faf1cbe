/*
 * Samples the app's transmitted-byte counter on the main thread while the LiveData has an active
 * observer, and publishes the difference between samples as a rate.
 */
package bandwidth

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData

/**
 * The app's upload rate in kbps, measured once a second from the bytes it has sent, while someone
 * observes it.
 */
class BandwidthSubject(context: Context) {

    private val uid = context.applicationInfo.uid

    private val rate = object : LiveData<Long>() {
        private val handler = Handler(Looper.getMainLooper())
        private var lastBytes = 0L

        private val sample = object : Runnable {
            override fun run() {
                val bytes = TrafficStats.getUidTxBytes(uid)
                // Converts bytes per interval to kilobits, truncating: 250,000 bytes sent since
                // the last sample gives 250000 * 8 / 1000 = 2000.
                value = (bytes - lastBytes) * 8 / 1000
                lastBytes = bytes
                handler.postDelayed(this, 1000L)
            }
        }

        override fun onActive() {
            // The baseline is taken on activation, so the first value counts only bytes sent since
            // then, not since the app started.
            lastBytes = TrafficStats.getUidTxBytes(uid)
            handler.postDelayed(sample, 1000L)
        }

        override fun onInactive() {
            // Removing the pending sample ends the loop; the LiveData keeps its last rate until it
            // becomes active again.
            handler.removeCallbacks(sample)
        }
    }

    fun kbps(): LiveData<Long> = rate
}
