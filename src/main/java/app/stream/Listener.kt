/*
 * Callbacks for stream events, each keyed by stream id: request and response headers, incoming
 * data read from a BufferedSource, and resets with an ErrorCode. The companion's NO_OP
 * implementation returns true from every Boolean callback and ignores resets.
 */
package app.stream

import java.io.IOException
import okio.BufferedSource
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header

internal interface Listener {
  fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

  fun onResponseHeaders(
    streamId: Int,
    responseHeaders: List<Header>, last: Boolean
  ): Boolean

  @Throws(IOException::class)
  fun onData(
    streamId: Int,
    source: BufferedSource,
    byteCount: Int,
    last: Boolean
  ): Boolean

  fun onRstStream(streamId: Int, errorCode: ErrorCode)

  companion object {
    /** Accepts every stream and discards any incoming data. */
    @JvmField
    val NO_OP: Listener = NoOpListener()

    class NoOpListener : Listener {
      @Throws(IOException::class)
      override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
        // Consumes exactly byteCount bytes, so the payload is discarded without leaving its bytes
        // unread in the source.
        source.skip(byteCount.toLong())
        return true
      }

      override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
        return true
      }

      override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean {
        return true
      }

      override fun onRstStream(streamId: Int, errorCode: ErrorCode) {}
    }
  }
}
