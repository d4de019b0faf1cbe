/*
 * Tracks the bytes written for a single Graph request against a total that grows through
 * addMaxProgress. It reports to the request's OnProgressCallback when progress has passed the
 * threshold since the last report or has reached the total. Reports are posted as a
 * ReportProgressRunnable when a handler is given, and otherwise run inline.
 */
package app.facebook

import android.os.Handler
import com.facebook.GraphRequest
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

internal class RequestProgress(
        private val callbackHandler: Handler?,
        val request: GraphRequest)
{
    var progress = 0L
    private var lastReportedProgress = 0L
    /**
     * This starts at zero, and nothing is reported until addMaxProgress has made it positive.
     */
    var maxProgress = 0L
    val threshold = FacebookSdk.getOnProgressThreshold()

    fun addProgress(size: Long) {
        progress += size
        if (progress >= lastReportedProgress + threshold || progress >= maxProgress) {
            reportProgress()
        }
    }

    fun addMaxProgress(size: Long) {
        maxProgress = maxProgress + size
    }

    fun reportProgress() {
        if (progress > lastReportedProgress) {
            val callback = request.callback
            // lastReportedProgress moves only when a report is actually sent, so a request without
            // a progress callback never advances it.
            if (maxProgress > 0 && callback is GraphRequest.OnProgressCallback) {
                // The values are copied now, so a posted runnable reports this moment's numbers
                // even if progress grows before it runs.
                val p = progress
                val max = maxProgress
                if (callbackHandler == null) {
                    callback.onProgress(p, max)
                } else {
                    callbackHandler.post(ReportProgressRunnable(callback, p, max));
                }
                lastReportedProgress = progress
            }
        }
    }

    internal class ReportProgressRunnable(private val callback: GraphRequest.Callback,
                                          private val currentProgress: Long,
                                          private val total: Long) : Runnable {

        override fun run() {
            if (CrashShieldHandler.isObjectCrashing(this)) {
                return
            }
            try {
                (callback as GraphRequest.OnProgressCallback).onProgress(currentProgress, total);
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, this)
            }
        }
    }

}
