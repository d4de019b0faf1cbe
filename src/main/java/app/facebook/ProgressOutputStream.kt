package app.facebook

import com.facebook.GraphRequest
import app.facebook.o_2
import app.facebook.s_2
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream

internal class ProgressOutputStream(
        out: OutputStream,
        requests: s_2,
        progressMap: Map<GraphRequest, RequestProgress>,
        private val maxProgress: Long)
    : FilterOutputStream(out), ProgressRequestListener {
    private val progressMap: Map<GraphRequest, RequestProgress>
    private val requests: s_2
    var bytesWritten: Long = 0
        private set
    private var lastReportedProgress: Long = 0
    private var currentRequestProgress: RequestProgress? = null
    private val threshold = o_2.t()

    override fun setCurrentRequest(request: GraphRequest?) {
        currentRequestProgress = if (request != null) progressMap[request] else null
    }

    fun getMaxProgress(): Long {
        return maxProgress
    }

    @Throws(IOException::class)
    override fun close() {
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
        if (bytesWritten >= lastReportedProgress + threshold || bytesWritten >= maxProgress) {
            reportProgress()
        }
    }

    fun reportProgress() {
        if (bytesWritten > lastReportedProgress) {
            for (callback in requests.q()) {
                if (callback is s_2.c_2) {
                    val callbackHandler = requests.o()
                    if (callbackHandler != null) {
                        callbackHandler.post(object : Runnable {
                            override fun run() {
                                if (b4.a_2.d(this)) {
                                    return
                                }
                                try {
                                    (callback as s_2.c_2).a(requests, bytesWritten, maxProgress)
                                } catch (th: Throwable) {
                                    b4.a_2.b(th, this)
                                }

                            }
                        })
                    } else {
                        callback.a(requests, bytesWritten, maxProgress)
                    }
                }
            }
            lastReportedProgress = bytesWritten
        }
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray) {
        out.write(buffer)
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
