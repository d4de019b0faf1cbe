package app.stream

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

/**
 * Thrown when a stream has been reset; [errorCode] holds the code it was reset with.
 */
class StreamResetException internal constructor(@JvmField val errorCode: ErrorCode) :
    IOException("stream was reset: $errorCode")
