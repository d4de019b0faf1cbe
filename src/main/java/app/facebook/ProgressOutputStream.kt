/*
 * Wraps an output stream so that every write counts bytes toward a batch of Graph requests. The
 * count goes both to the per-request RequestProgress chosen through setCurrentRequest and to a
 * total for the whole batch. The batch's OnProgressCallback listeners are told only when the total
 * has grown by at least the SDK threshold or has reached maxProgress, and once more on close. Each
 * callback runs on the batch's handler when one is set, or otherwise inline on the writing thread.
 */
package app.facebook

import com.facebook.GraphRequest
import com.facebook.FacebookSdk
import com.facebook.GraphRequestBatch
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream

internal class ProgressOutputStream(
        out: OutputStream,
        requests: GraphRequestBatch,
        progressMap: Map<GraphRequest, RequestProgress>,
        private val maxProgress: Long)
    : FilterOutputStream(out), ProgressRequestListener {
    private val progressMap: Map<GraphRequest, RequestProgress>
    private val requests: GraphRequestBatch
    var bytesWritten: Long = 0
        private set
    private var lastReportedProgress: Long = 0
    /**
     * This is null when no request is selected, or when the selected request has no entry in
     * progressMap; writes then add only to the batch total.
     */
    private var currentRequestProgress: RequestProgress? = null
    private val threshold = FacebookSdk.getOnProgressThreshold()

    override fun setCurrentRequest(request: GraphRequest?) {
        currentRequestProgress = if (request != null) progressMap[request] else null
    }

    fun getMaxProgress(): Long {
        return maxProgress
    }

    @Throws(IOException::class)
    override fun close() {
        // The wrapped stream is closed first, then every request's progress and the batch progress
        // are reported, so any amount still below the threshold is delivered.
        super.close()
        for (p in progressMap.values) {
            p.reportProgress()
        }
        reportProgress()
    }

    fun addProgress(size: Long) {
        if (currentRequestProgress != null) {
            currentRequestProgress!!.addProgress(size)
        }
        bytesWritten += size
        // Example with a threshold of 100 and the last report at 0: writes totalling 60 send
        // nothing, and a further 50 that brings the total to 110 sends a report.
        if (bytesWritten >= lastReportedProgress + threshold || bytesWritten >= maxProgress) {
            reportProgress()
        }
    }

    fun reportProgress() {
        // Nothing is sent unless bytes arrived since the last report, so repeated calls, such as
        // the one from close, do not produce duplicate callbacks.
        if (bytesWritten > lastReportedProgress) {
            for (callback in requests.callbacks) {
                if (callback is GraphRequestBatch.OnProgressCallback) {
                    val callbackHandler = requests.callbackHandler
                    if (callbackHandler != null) {
                        // The posted runnable reads bytesWritten when it runs, not when it is
                        // posted, so it may report a larger count than the one that triggered it.
                        callbackHandler.post(object : Runnable {
                            override fun run() {
                                if (CrashShieldHandler.isObjectCrashing(this)) {
                                    return
                                }
                                try {
                                    (callback as GraphRequestBatch.OnProgressCallback).onBatchProgress(requests, bytesWritten, maxProgress)
                                } catch (th: Throwable) {
                                    CrashShieldHandler.handleThrowable(th, this)
                                }

                            }
                        })
                    } else {
                        callback.onBatchProgress(requests, bytesWritten, maxProgress)
                    }
                }
            }
            // This is updated even when no listener in the batch is an OnProgressCallback.
            lastReportedProgress = bytesWritten
        }
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray) {
        out.write(buffer)
        // Bytes are counted only after the underlying write returns, so a write that throws
        // IOException leaves the count unchanged.
        addProgress(buffer.size.toLong())
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        out.write(buffer, offset, length)
        addProgress(length.toLong())
    }

    @Throws(IOException::class)
    override fun write(oneByte: Int) {
        out.write(oneByte)
        addProgress(1)
    }

    init {
        this.requests = requests
        this.progressMap = progressMap
    }
}
