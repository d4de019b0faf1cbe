/*
 * Reads the app's total sent and received byte counters by its uid and reports them in whole
 * kilobytes.
 */
package bandwidth

import android.content.Context
import android.net.TrafficStats

/** How much the app has sent and received over the network since it started, in kilobytes. */
data class NetworkStats(val sentKb: Long, val receivedKb: Long) {
    override fun toString() = "sent: $sentKb kB, received: $receivedKb kB"
}

fun networkStats(context: Context): NetworkStats {
    val uid = context.applicationInfo.uid
    // Division by 1024 truncates: 1,500,000 bytes gives 1464 kB.
    return NetworkStats(TrafficStats.getUidTxBytes(uid) / 1024, TrafficStats.getUidRxBytes(uid) / 1024)
}
