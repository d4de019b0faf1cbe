package app.stream

import java.io.IOException

/**
 * Thrown when a stream has been reset; [errorCode] holds the code it was reset with.
 */
class StreamResetException internal constructor(@JvmField val errorCode: ErrorCode) :
    IOException("stream was reset: $errorCode")
